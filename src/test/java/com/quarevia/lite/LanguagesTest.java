/*
 * Checks the trick titles per locale by building MainActivity under a Robolectric resource
 * qualifier and reading the list through MainActivityTest.titles, which trims each row. Russian
 * and Spanish have titles of their own, while German falls back to the English ones.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

	private static String[] titles() {
		return MainActivityTest.titles(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	@Config(qualifiers = "ru")
	public void russianShowsTranslatedTitles() {
		String[] titles = titles();
		assertEquals(10, titles.length);
		assertEquals("Возвести в квадрат числа,заканчивающиеся на 5", titles[0]);
		assertEquals("Возвести в квадрат числа, если вы знаете, квадрат предыдущего числа", titles[9]);
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishGetsItsAccentsAndTheSeventhTitleExpanded() {
		String[] titles = titles();
		// Exact accented strings, so any change to these characters fails.
		assertEquals("Elevar al cuadrado números que terminan en 5", titles[0]);
		assertEquals("Multiplicar números de dos dígitos iguales en la decena y cuyas unidades sumen hasta 10", titles[6]);
	}

	@Test
	@Config(qualifiers = "de")
	public void aLanguageWithNoFolderFallsBackToEnglish() {
		assertEquals("Squaring numbers ending in 5", titles()[0]);
	}
}
