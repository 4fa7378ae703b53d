/*
 * Checks that colour codes 0 to 9 differ from each other and from 238,238,239; a repeat makes
 * HashSet.add return false.
 */
package com.ft.game.puzzle.cubes1001;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GameColorMapTest
{
	@Test
	public void codesHaveDifferentColoursFromEachOtherAndTheBackground()
	{
		Set<String> colours = new HashSet<String>();
		colours.add("238,238,239");
		for (int code = 0; code < 10; code++)
		{
			int[] rgb = GameColorMap.getInstance().getRGB(code);
			assertTrue(colours.add(rgb[0] + "," + rgb[1] + "," + rgb[2]));
		}
	}
}
