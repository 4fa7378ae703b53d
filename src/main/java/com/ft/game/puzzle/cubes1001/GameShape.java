package com.ft.game.puzzle.cubes1001;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A tray piece: one pattern of a fixed table on a 5x5 grid, whose used cells hold the piece's
 * colour code. It rests in its slot, one of three equal slots across the grid's width, with cells
 * smaller than the grid's; picked up, its cells take the grid's cell width and gap, so that a drop
 * lands where the piece shows.
 */
public class GameShape
{
	private static final int GRID_LENGTH = 5;
	private static final int[][][] PATTERNS = {
			// 0: Single cell
			{
				{ 1, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 1: Line of 2 across
			{
				{ 2, 2, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 2: Line of 2 down
			{
				{ 2, 0, 0, 0, 0 },
				{ 2, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 3: Line of 3 across
			{
				{ 3, 3, 3, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 4: Line of 3 down
			{
				{ 3, 0, 0, 0, 0 },
				{ 3, 0, 0, 0, 0 },
				{ 3, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 5: Line of 4 across
			{
				{ 4, 4, 4, 4, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 6: Line of 4 down
			{
				{ 4, 0, 0, 0, 0 },
				{ 4, 0, 0, 0, 0 },
				{ 4, 0, 0, 0, 0 },
				{ 4, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 7: Line of 5 across
			{
				{ 5, 5, 5, 5, 5 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 8: Line of 5 down
			{
				{ 5, 0, 0, 0, 0 },
				{ 5, 0, 0, 0, 0 },
				{ 5, 0, 0, 0, 0 },
				{ 5, 0, 0, 0, 0 },
				{ 5, 0, 0, 0, 0 }
			},
			// 9: 2x2 square
			{
				{ 6, 6, 0, 0, 0 },
				{ 6, 6, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 10: 3x3 square
			{
				{ 7, 7, 7, 0, 0 },
				{ 7, 7, 7, 0, 0 },
				{ 7, 7, 7, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 11: 3-cell corner, top left
			{
				{ 8, 8, 0, 0, 0 },
				{ 8, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 12: 3-cell corner, top right
			{
				{ 8, 8, 0, 0, 0 },
				{ 0, 8, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 13: 3-cell corner, bottom left
			{
				{ 8, 0, 0, 0, 0 },
				{ 8, 8, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 14: 3-cell corner, bottom right
			{
				{ 0, 8, 0, 0, 0 },
				{ 8, 8, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 15: 5-cell corner, top left
			{
				{ 9, 9, 9, 0, 0 },
				{ 9, 0, 0, 0, 0 },
				{ 9, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 16: 5-cell corner, top right
			{
				{ 9, 9, 9, 0, 0 },
				{ 0, 0, 9, 0, 0 },
				{ 0, 0, 9, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 17: 5-cell corner, bottom left
			{
				{ 9, 0, 0, 0, 0 },
				{ 9, 0, 0, 0, 0 },
				{ 9, 9, 9, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			},
			// 18: 5-cell corner, bottom right
			{
				{ 0, 0, 9, 0, 0 },
				{ 0, 0, 9, 0, 0 },
				{ 9, 9, 9, 0, 0 },
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0 }
			}
	};
	/**
	 * One generator shared by all pieces.
	 */
	private static final Random random = new Random();

	private int pattern_index;
	private int[][] pattern;
	private int drop_score;
	private Paint paint;
	private RectF[][] shape_grid;
	// The slot in the tray: its left and top edges and its side
	private int slot_left;
	private int slot_top;
	private int slot_width;
	// The main grid's cell width and gap; the gap is kept in the tray too
	private int grid_width;
	private int grid_gap;
	// Current cell width, and the screen position of cell [0][0]
	private int width;
	private int left_offset;
	private int top_offset;

	private GameShape(int pattern_index, int top, int left, int index, int gap,
			int width, int screen_width)
	{
		this.pattern_index = pattern_index;
		pattern = PATTERNS[pattern_index];
		shape_grid = new RectF[GRID_LENGTH][GRID_LENGTH];
		// Three equal slots across the width less both margins, e.g. screen 1080 and left 40 give
		// (1080 - 80) / 3 = 333; integer division drops the rest.
		slot_width = (screen_width - 2 * left) / 3;
		slot_left = left + index * slot_width;
		slot_top = top;
		grid_width = width;
		grid_gap = gap;
		// Every used cell of a pattern holds the same code, so the last one found sets the colour;
		// drop_score counts used cells, e.g. 9 for the 3x3 square.
		int code = 0;
		for (int i = 0; i < GRID_LENGTH; i++)
		{
			for (int j = 0; j < GRID_LENGTH; j++)
			{
				if (pattern[i][j] != 0)
				{
					code = pattern[i][j];
					drop_score++;
				}
			}
		}
		int[] rgb = GameColorMap.getInstance().getRGB(code);
		paint = new Paint();
		paint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		shapeDown();
	}

	public static int getGridLength()
	{
		return GRID_LENGTH;
	}

	public static GameShape createRandomShape(Context context, int top, int left,
			int index, int gap, int width, int corner_radius, int screen_width)
	{
		// Every pattern in the table is equally likely.
		return createShape(context, random.nextInt(PATTERNS.length), top, left,
				index, gap, width, corner_radius, screen_width);
	}

	public static GameShape createShape(Context context, int pattern_index,
			int top, int left, int index, int gap, int width, int corner_radius,
			int screen_width)
	{
		return new GameShape(pattern_index, top, left, index, gap, width,
				screen_width);
	}

	public int[][] getPattern()
	{
		return pattern;
	}

	/**
	 * The pattern cut down to the rows and columns in use
	 */
	public int[][] getTrimmedPattern()
	{
		// Bounds start past either end so the first used cell sets them; every pattern in the
		// table has a used cell, so the copy size is always at least 1x1.
		int first_row = GRID_LENGTH, last_row = -1;
		int first_col = GRID_LENGTH, last_col = -1;
		for (int i = 0; i < GRID_LENGTH; i++)
		{
			for (int j = 0; j < GRID_LENGTH; j++)
			{
				if (pattern[i][j] != 0)
				{
					first_row = Math.min(first_row, i);
					last_row = Math.max(last_row, i);
					first_col = Math.min(first_col, j);
					last_col = Math.max(last_col, j);
				}
			}
		}
		// E.g. the bottom-right 5-cell corner uses rows 0 to 2 and columns 0 to 2, giving a 3x3
		// array.
		int[][] trimmed = new int[last_row - first_row + 1][last_col - first_col + 1];
		for (int i = 0; i < trimmed.length; i++)
		{
			for (int j = 0; j < trimmed[i].length; j++)
			{
				trimmed[i][j] = pattern[first_row + i][first_col + j];
			}
		}
		return trimmed;
	}

	public int getPattern_index()
	{
		return pattern_index;
	}

	public int getDropScore()
	{
		return drop_score;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public RectF[][] getShape_grid()
	{
		return shape_grid;
	}

	public int getLeftOffset()
	{
		return left_offset;
	}

	public int getTopOffset()
	{
		return top_offset;
	}

	/**
	 * The rectangles are rebuilt at once, so the new offset shows on the next draw.
	 */
	public void setLeftOffset(int left_offset)
	{
		this.left_offset = left_offset;
		placeCells();
	}

	public void setTopOffset(int top_offset)
	{
		this.top_offset = top_offset;
		placeCells();
	}

	/**
	 * Whether (x, y) falls on this piece's slot in the tray
	 */
	public boolean isIn(float x, float y)
	{
		// Half-open test against the whole slot square, so a touch anywhere in the slot takes the
		// piece, not only a touch on its cells.
		return x >= slot_left && x < slot_left + slot_width && y >= slot_top
				&& y < slot_top + slot_width;
	}

	/**
	 * Picked up: the cells take the grid's size from where cell [0][0] is
	 */
	public void shapeUp()
	{
		// The offsets are kept, so the piece grows from where cell [0][0] already is.
		width = grid_width;
		placeCells();
	}

	/**
	 * Back in the slot at tray size, a fifth of the slot a cell, the piece centred in it
	 */
	public void shapeDown()
	{
		int[][] trimmed = getTrimmedPattern();
		// E.g. slot 333 gives step 66; with gap 4 a cell is 62 wide, and a 3-wide piece takes 198,
		// so it starts (333 - 198) / 2 = 67 into the slot.
		int step = slot_width / GRID_LENGTH;
		width = step - grid_gap;
		// Centring by the trimmed size holds because every pattern in the table uses row 0 and
		// column 0, so cell [0][0] is the trimmed piece's corner.
		left_offset = slot_left + (slot_width - trimmed[0].length * step) / 2;
		top_offset = slot_top + (slot_width - trimmed.length * step) / 2;
		placeCells();
	}

	/**
	 * Only used cells get a rectangle and the rest stay null, which callers skip; each call makes
	 * new RectF objects, so a rectangle taken earlier keeps its old place.
	 */
	private void placeCells()
	{
		for (int i = 0; i < GRID_LENGTH; i++)
		{
			for (int j = 0; j < GRID_LENGTH; j++)
			{
				if (pattern[i][j] != 0)
				{
					float left = left_offset + (width + grid_gap) * j;
					float top = top_offset + (width + grid_gap) * i;
					shape_grid[i][j] = new RectF(left, top, left + width, top + width);
				}
			}
		}
	}
}
