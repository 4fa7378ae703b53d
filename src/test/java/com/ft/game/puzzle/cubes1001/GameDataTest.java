/*
 * Checks GameData's text form: a round trip, and that bad strings throw.
 */
package com.ft.game.puzzle.cubes1001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GameDataTest
{
	@Test
	public void stringReadsBackToTheSameData()
	{
		String text = new GameData(new int[][] { { 1, 0 }, { 0, 2 } },
				new int[] { 3, -1, 5 }, 40, 90).getGameDataString();
		// The four parts are split by ':', rows by ';', cells by ',' and tray indices by ']'.
		assertEquals("1,0;0,2:3]-1]5:40:90", text);
		GameData data = GameData.restoreFromString(text);
		assertArrayEquals(new int[][] { { 1, 0 }, { 0, 2 } }, data.grid);
		assertArrayEquals(new int[] { 3, -1, 5 }, data.shape_pattern_indices);
		assertEquals(40, data.score);
		assertEquals(90, data.bestScore);
	}

	@Test
	public void missingPartOrNonNumericCellThrows()
	{
		// The first string lacks the best-score part and the second has a non-numeric cell; any
		// RuntimeException passes.
		for (String text : new String[] { "1,0;0,2:3]-1]5:40", "1,x;0,2:3]-1]5:40:90" })
		{
			try
			{
				GameData.restoreFromString(text);
				fail(text);
			}
			catch (RuntimeException expected)
			{
			}
		}
	}
}
