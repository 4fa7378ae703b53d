/*
 * Holds one game snapshot (grid cells, shape pattern indices, score and best score) and turns it
 * into a single string and back. getGameDataString joins grid cells with commas, rows with
 * semicolons and shape indices with "]", then separates the four sections with colons;
 * restoreFromString splits in that same order.
 */
package com.ft.game.puzzle.cubes1001;

public class GameData
{
	int[][] grid;
	int[] shape_pattern_indices;
	int score;
	int bestScore;
	
	public GameData(int[][] grid, int[] shape_pattern_indices, int score, int bestScore)
	{
		super();
		this.grid = grid;
		this.shape_pattern_indices = shape_pattern_indices;
		this.score = score;
		this.bestScore = bestScore;
	}

	/**
	 * The grid is taken as square, since the inner loop uses grid.length as the row width. For
	 * example, grid {{1,0},{0,2}} with indices {3,-1}, score 5 and best 9 gives
	 * "1,0;0,2:3]-1:5:9".
	 */
	public String getGameDataString()
	{
		String result = "";
		for(int i=0 ; i<grid.length ; i++)
		{
			for(int j=0 ; j<grid.length ; j++)
			{
				result += grid[i][j];
				if(j != grid.length-1)
				{
					result += ",";
				}
			}
			if(i != grid.length-1)
			{
				result += ";";
			}
		}
		result += ":";
		for(int i=0 ; i<shape_pattern_indices.length ; i++)
		{
			result += shape_pattern_indices[i];
			if(i != shape_pattern_indices.length-1)
			{
				result += "]";
			}
		}
		result += ":";
		result += score;
		result += ":";
		result += bestScore;
		return result;
	}
	
	public static GameData restoreFromString(String data_string)
	{
		String[] parts = data_string.split(":");
		// Both dimensions come from the row count, so the restored grid is square, and a row with
		// more cells than there are rows throws ArrayIndexOutOfBoundsException.
		int[][] grid_data = new int[parts[0].split(";").length][parts[0].split(";").length];
		String[] row_strings = parts[0].split(";");
		for(int i=0 ; i<row_strings.length ; i++)
		{
			String[] row_cells = row_strings[i].split(",");
			for(int j=0 ; j<row_cells.length ; j++)
			{
				grid_data[i][j] = Integer.parseInt(row_cells[j]);
			}
		}
		String[] shape_parts = parts[1].split("]");
		int[] pattern_indices = new int[shape_parts.length];
		for(int i=0 ; i<shape_parts.length ; i++)
		{
			// Integer.parseInt throws NumberFormatException on any part that is not a number, an
			// empty part included.
			pattern_indices[i] = Integer.parseInt(shape_parts[i]);
		}
		int score = Integer.parseInt(parts[2]);
		int best_score = Integer.parseInt(parts[3]);
		return new GameData(grid_data, pattern_indices, score, best_score);
	}
}
