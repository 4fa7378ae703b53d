package com.ft.game.puzzle.cubes1001;

/**
 * Colour of each cell code as {r, g, b}. Code 0 is an empty cell; 1 to 9 are the pieces' codes,
 * kept small so that the products GameMainGridView takes over a full line never wrap to 0.
 */
public class GameColorMap
{
	private static final int[][] RGB = {
			{ 204, 204, 204 }, // 0: empty cell, light grey
			{ 150, 100, 200 }, // 1: purple
			{ 60, 185, 200 }, // 2: cyan
			{ 245, 150, 50 }, // 3: orange
			{ 60, 110, 215 }, // 4: blue
			{ 220, 60, 60 }, // 5: red
			{ 230, 190, 30 }, // 6: yellow
			{ 80, 180, 90 }, // 7: green
			{ 235, 100, 170 }, // 8: pink
			{ 140, 90, 50 } // 9: brown
	};
	private static GameColorMap instance = null;

	/**
	 * Synchronized so two threads asking at once still share one instance.
	 */
	public static synchronized GameColorMap getInstance()
	{
		if (instance == null)
		{
			instance = new GameColorMap();
		}
		return instance;
	}

	public int[] getRGB(int code)
	{
		// Codes outside 0 to 9 throw ArrayIndexOutOfBoundsException.
		return RGB[code];
	}
}
