package com.ft.game.puzzle.cubes1001;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GameMainGridView extends View implements Serializable
{

	// Width of a single grid cell
	private int width;
	private double screen_usage_percentage;
	private int gap;
	private int left_off;
	private int top_off;
	private int grid_total_width;
	int score = 0;
	int best_score = 0;
	int highscore = 0;
	float _xDelta;
	float _yDelta;

	private int corner_radius;
	private int screen_width;
	private int screen_height;
	private int[][] grid;
	Paint paint;
	private RectF[][] rectangles;
	/**
	 * Used to check for dropping the piece. It extends beyond the grid so
	 * that partially outside drops are detected too
	 */
	private RectF[][] rectangles_frame;

	GameShape[] shapes;
	Context context;
	CheckGameOverLooperThread game_over_check_thread;
	private static GameMainGridView instance = null;

	private GameMainGridView(Context context)
	{
		super(context);
		grid = new int[10][10];
		rectangles = new RectF[10][10];
		shapes = new GameShape[3];
		screen_usage_percentage = .85;
		clear = false;
		touchedShapeIndex = -1;
		shouldContinue = false;
		init(context);
	}

	public static synchronized GameMainGridView getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GameMainGridView(context);
		}
		return instance;
	}

	public static synchronized boolean hasInstance()
	{
		return instance != null;
	}

	public static synchronized void killInstance()
	{
		// The dropped view's game-over thread ends with it
		if (instance != null && instance.game_over_check_thread.mHandler != null)
		{
			instance.game_over_check_thread.mHandler.getLooper().quit();
		}
		instance = null;
	}

	private void init(Context c)
	{
		context = c;

		paint = new Paint();
		// Set main rectangles base color
		paint.setColor(Color.LTGRAY);
		// Set Background color
		setBackgroundColor(Color.rgb(238, 238, 239));
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		screen_width = size.x;
		screen_height = size.y;

		// The thread that checks the game is over or not
		game_over_check_thread = new CheckGameOverLooperThread();
		game_over_check_thread.start();

		gap = ((int) (screen_width * 0.005));
		// Cell width fills 85% of screen width less the nine gaps, split over ten cells; at 1080
		// px wide the gap is 5 and width is (918-45)/10 = 87.
		width = ((int) (screen_width * screen_usage_percentage) - gap
				* (grid.length - 1))
				/ grid.length;
		grid_total_width = grid.length * width + gap * (grid.length - 1);
		left_off = (screen_width - grid_total_width) / 2;
		// The grid sits one third down the free vertical space, leaving room above for the score
		// boxes drawn at top_off - 2.5 cells.
		top_off = (screen_height - grid_total_width) / 3;
		corner_radius = (int) Math.round(width * 0.1);
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				rectangles[i][j] = new RectF(
						(left_off + (width + gap) * j),
						(top_off + (width + gap) * i),
						(left_off + (width + gap) * j) + width,
						(top_off + (width + gap) * i) + width);
			}
		}

		/**
		 * The frame of the main grid in which shapes are checked for dropping
		 */
		int frame_max_range = GameShape.getGridLength();
		// Frame extends the grid by shape size minus one on each side, so a shape whose top-left
		// cell lies outside the grid still snaps to a position. With a shape size of 5, indices
		// run from -4 to 13 and are stored shifted by 4.
		rectangles_frame = new RectF[grid.length + (frame_max_range - 1) * 2][grid.length
				+ (frame_max_range - 1) * 2];
		for (int i = 1 - frame_max_range; i < grid.length
				+ (frame_max_range - 1); i++)
		{
			for (int j = 1 - frame_max_range; j < grid.length
					+ (frame_max_range - 1); j++)
			{
				rectangles_frame[i + (frame_max_range - 1)][j
						+ (frame_max_range - 1)] = new RectF((left_off
						+ (width + gap) * j), (top_off + (width + gap) * i),
						(left_off + (width + gap) * j) + width, (top_off
								+ (width + gap) * i)
								+ width);
			}
		}

		// Initial tray pieces sit one cell below the grid; after a refill they sit two cells
		// below.
		shapes[0] = GameShape.createRandomShape(c, top_off + grid_total_width
				+ width * 1, left_off, 0, gap, width, corner_radius / 2,
				screen_width);
		shapes[1] = GameShape.createRandomShape(c, top_off + grid_total_width
				+ width * 1, left_off, 1, gap, width, corner_radius / 2,
				screen_width);
		shapes[2] = GameShape.createRandomShape(c, top_off + grid_total_width
				+ width * 1, left_off, 2, gap, width, corner_radius / 2,
				screen_width);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		reDrawScreen(canvas);
	}

	private boolean clear;

	private void reDrawScreen(Canvas canvas)
	{
		// Draw score rectangle and text
		drawScore(canvas);

		// Re-draw the original grid
		for (int i = 0; i < grid.length; i++)
		{
			for (int j = 0; j < grid[i].length; j++)
			{
				int[] rgb = GameColorMap.getInstance().getRGB(grid[i][j]);
				paint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				canvas.drawRoundRect(rectangles[i][j], corner_radius,
						corner_radius, paint);
			}
		}

		// Draw pieces
		for (int k = 0; k < shapes.length; k++)
		{
			if (shapes[k] != null)
			{
				for (int i = 0; i < GameShape.getGridLength(); i++)
				{
					for (int j = 0; j < GameShape.getGridLength(); j++)
					{
						if (shapes[k].getShape_grid()[i][j] != null)
						{
							canvas.drawRoundRect(shapes[k].getShape_grid()[i][j],
									corner_radius, corner_radius, shapes[k]
											.getPaint());
						}
					}
				}
			}
		}
	}

	private void drawScore(Canvas canvas)
	{
		// Update best score
		if (score > best_score)
		{
			best_score = score;
		}

		// Draw score and best rectangles
		float rect_width = (float) (3.5 * width);
		float rect_height = (float) (2 * width);
		Paint paintRect = new Paint();
		paintRect.setColor(Color.DKGRAY);

		// Both boxes are 3.5 cells wide and 2 high; the Best box starts 7 cells right of the
		// grid's left edge.
		float rectangle_top_offset = (float) (top_off - 2.5 * width);
		// The score rectangle left offset is as the grid left offset
		float left_rectangle_left_offset = left_off;
		float right_rectangle_left_offset = left_off + 7 * width;

		canvas.drawRoundRect(new RectF(left_rectangle_left_offset,
				rectangle_top_offset, left_rectangle_left_offset + rect_width,
				rectangle_top_offset + rect_height), 8, 8, paintRect);

		canvas.drawRoundRect(new RectF(right_rectangle_left_offset,
				rectangle_top_offset, right_rectangle_left_offset + rect_width,
				rectangle_top_offset + rect_height), 8, 8, paintRect);

		// Draw score a best score text in rectangles
		Paint painttxt = new Paint();
		painttxt.setColor(Color.rgb(238, 238, 239));
		painttxt.setTextSize((int) (screen_width * 0.05));
		String strScore = score + "";
		String strBestScore = best_score + "";
		// Get bounds of the score values
		Rect bounds = new Rect();
		painttxt.getTextBounds(strScore, 0, strScore.length(), bounds);
		int score_width = bounds.width();
		int score_height = bounds.height();
		painttxt.getTextBounds(strBestScore, 0, strBestScore.length(), bounds);
		int bestscore_width = bounds.width();
		// Bounds of other score text like "Score","Best"
		painttxt.getTextBounds("Score", 0, "Score".length(), bounds);
		int text_score_width = bounds.width();
		painttxt.getTextBounds("Best", 0, "Best".length(), bounds);
		int text_best_width = bounds.width();

		// Offset from rectangle left boundary to the text to center the text
		float score_horizontal_offset = (rect_width - score_width) / 2;
		float bestscore_horizontal_offset = (rect_width - bestscore_width) / 2;
		// Offset of other texts
		float score_text_horizontal_offset = (rect_width - text_score_width) / 2;
		float best_text_horizontal_offset = (rect_width - text_best_width) / 2;

		float vertical_gap = 7 * gap;// vertical gap between label and value
		// Label and value, each one digit-height tall, are stacked with vertical_gap between and
		// centred in the box; drawText takes the baseline, hence adding score_height.
		float vertical_offset = (rect_height - (score_height * 2 + vertical_gap)) / 2;
		float score_text_top_offset = rectangle_top_offset + vertical_offset
				+ score_height;
		float score_top_offset = score_text_top_offset + score_height
				+ vertical_gap;

		// Draw them
		canvas.drawText("Score", left_off + score_text_horizontal_offset,
				score_text_top_offset, painttxt);
		canvas.drawText(strScore, left_off + score_horizontal_offset,
				score_top_offset, painttxt);

		canvas.drawText("Best", left_off + 7 * width
				+ best_text_horizontal_offset, score_text_top_offset, painttxt);
		canvas.drawText(strBestScore, left_off + 7 * width
				+ bestscore_horizontal_offset, score_top_offset, painttxt);
	}

	int touchedShapeIndex;
	boolean shouldContinue = false;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean eventConsumed = false;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		{
			float xTouch = event.getX(0);
			float yTouch = event.getY(0);
			touchedShapeIndex = getTouchedShape(xTouch, yTouch);
			if (touchedShapeIndex != -1 && shapes[touchedShapeIndex] != null)
			{
				shapes[touchedShapeIndex].shapeUp();
				// Keeps the offset between finger and piece origin so the piece does not jump
				// under the finger while dragging.
				_xDelta = shapes[touchedShapeIndex].getLeftOffset() - xTouch;
				_yDelta = shapes[touchedShapeIndex].getTopOffset() - yTouch;
			}
			invalidate();
			eventConsumed = true;
			break;
		}

		case MotionEvent.ACTION_UP:
		{
			if (touchedShapeIndex != -1 && shapes[touchedShapeIndex] != null)
			{
				int left = shapes[touchedShapeIndex].getLeftOffset();
				int top = shapes[touchedShapeIndex].getTopOffset();
				int[] dropped_coordinate = getDroppedCoordinates(left, top);
				int[][] sub_matrix = getDroppedSubMatrix(left, top,
						GameShape.getGridLength());
				// The placement check reads the cells under the whole pattern square; cells
				// outside the grid read as -1, so any used pattern cell over the edge rejects the
				// drop.
				if (isCompatibleMatrices(sub_matrix,
						shapes[touchedShapeIndex].getPattern()))
				{
					addShapePatternToGrid(dropped_coordinate[0],
							dropped_coordinate[1],
							shapes[touchedShapeIndex].getPattern());
					int drop_score = shapes[touchedShapeIndex].getDropScore();
					updateScore(drop_score);
					ArrayList<Integer> rowList = new ArrayList<Integer>();
					ArrayList<Integer> colList = new ArrayList<Integer>();
					// Check for any row that contains only non-zero cells
					for (int i = 0; i < grid.length; i++)
					{
						// A product stays non-zero only if every cell in the line is filled, which
						// relies on filled cells never being zero.
						int mul = 1;
						for (int j = 0; j < grid.length; j++)
						{
							mul *= grid[i][j];
						}
						if (mul != 0)
						{
							rowList.add(i);
						}
					}
					// Check for any column that contains only non-zero cells
					for (int j = 0; j < grid.length; j++)
					{
						int mul = 1;
						for (int i = 0; i < grid.length; i++)
						{
							mul *= grid[i][j];
						}
						if (mul != 0)
						{
							colList.add(j);
						}
					}
					
					// Cells are grouped by step index so the clear animates one step at a time; a
					// cell in both a full row and column is listed twice, which is harmless since
					// it is just set to 0 again.
					final HashMap<Integer,ArrayList<Cell>> cellsToBeCleared = new HashMap<Integer, ArrayList<Cell>>();
					for (int i = 0; i < rowList.size(); i++)
					{
						Integer row = rowList.get(i);
						for(int j = 0; j < grid.length; j++)
						{
							if(cellsToBeCleared.get(j)==null)
							{
								ArrayList<Cell> cells=new ArrayList<Cell>();
								cells.add(new Cell(row,j));
								cellsToBeCleared.put(j, cells);
							}
							else
							{
								cellsToBeCleared.get(j).add(new Cell(row,j));
							}
						}
					}
					for (int i = 0; i < colList.size(); i++)
					{
						Integer col = colList.get(i);
						for(int j = 0; j < grid.length; j++)
						{
							if(cellsToBeCleared.get(j)==null)
							{
								ArrayList<Cell> cells=new ArrayList<Cell>();
								cells.add(new Cell(j,col));
								cellsToBeCleared.put(j, cells);
							}
							else
							{
								cellsToBeCleared.get(j).add(new Cell(j,col));
							}
						}
					}
					
					// The dropped piece leaves the tray; only once all three are gone is a new set
					// dealt.
					shapes[touchedShapeIndex] = null;
					// Let's check if all 3 shapes are used
					if (shapes[0] == null && shapes[1] == null
							&& shapes[2] == null)
					{
						shapes[0] = GameShape.createRandomShape(context,
								top_off + grid_total_width + width * 2,
								left_off, 0, gap, width, corner_radius / 2,
								screen_width);
						shapes[1] = GameShape.createRandomShape(context,
								top_off + grid_total_width + width * 2,
								left_off, 1, gap, width, corner_radius / 2,
								screen_width);
						shapes[2] = GameShape.createRandomShape(context,
								top_off + grid_total_width + width * 2,
								left_off, 2, gap, width, corner_radius / 2,
								screen_width);
					}
					clear = true;

					// Clearing runs off the UI thread only to sleep 50 ms between steps; each grid
					// write is posted back to the UI thread. The game-over check is posted to the UI
					// thread after the last step, so it is sent once the grid is cleared.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (!cellsToBeCleared.isEmpty())
							{
								for (int i = 0; i < grid.length; i++)
								{
									try
									{
										Thread.sleep(50);
									}
									catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									final int next = i;
									((Activity) context)
											.runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													ArrayList<Cell> cells = cellsToBeCleared
															.get(next);
													for (int j = 0; j < cells
															.size(); j++)
													{
														Cell cell = cells
																.get(j);
														grid[cell.row][cell.column]=0;
													}
													invalidate();
												}
											});
								}
							}
							//let's check for game over, from the UI thread after the posted clear steps
							((Activity) context).runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Message message =game_over_check_thread.mHandler.obtainMessage(0);
									game_over_check_thread.mHandler.sendMessage(message);
								}
							});
						}
					}).start();

					// Award bonus points for cleared rows and columns
					((Activity) context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (!colList.isEmpty() || !rowList.isEmpty())
							{
								// Each full line scores 10, minus one per row-column pair sharing
								// a cell; 2 rows and 1 column give 10*3 - 2 = 28.
								int sc = 10
										* (rowList.size() + colList.size())
										- (rowList.size() * colList.size());
								updateScore(sc);
								invalidate();
							}
						}
					});
				}
				else
				{
					shapes[touchedShapeIndex].shapeDown();
				}
			}

			invalidate();
			eventConsumed = true;
			break;
		}

		case MotionEvent.ACTION_MOVE:
		{
			if (touchedShapeIndex != -1 && shapes[touchedShapeIndex] != null)
			{
				int xTouch = (int) event.getX(0);
				int yTouch = (int) event.getY(0);
				shapes[touchedShapeIndex].setLeftOffset((int) (xTouch + _xDelta));
				shapes[touchedShapeIndex].setTopOffset((int) (yTouch + _yDelta));
			}
			invalidate();
			eventConsumed = true;
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
		{
			eventConsumed = true;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			eventConsumed = true;
			break;
		}
		// Returns true for the handled actions so the view keeps receiving the rest of the
		// gesture.
		return super.onTouchEvent(event) || eventConsumed;
	}

	private void checkGameOver()
	{
		boolean shapes0Fits = false;
		boolean shapes1Fits = false;
		boolean shapes2Fits = false;
		if (shapes[0] != null && findASpace(shapes[0]))
		{
			shapes0Fits = true;
		}
		if (shapes[1] != null && findASpace(shapes[1]))
		{
			shapes1Fits = true;
		}
		if (shapes[2] != null && findASpace(shapes[2]))
		{
			shapes2Fits = true;
		}
		// Game over only when no remaining piece fits anywhere; empty slots count as not fitting.
		if (shapes0Fits == false && shapes1Fits == false && shapes2Fits == false)
		{
			// The score is submitted when it at least equals the best, which drawScore keeps
			// raised to the current score.
			if (score >= best_score)
			{
				((GameActivity) context).submitScore(score);
			}
			((GameActivity) context).showGameOverDialog("Game Over");
		}
	}

	class Cell
	{
		int row;
		int column;

		Cell(int row, int column)
		{
			super();
			this.row = row;
			this.column = column;
		}
	}

	/**
	 * Background looper thread; messages with what == 0 run the game-over check off the UI thread.
	 */
	private class CheckGameOverLooperThread extends Thread
	{
		public Handler mHandler;

		public void run()
		{
			Looper.prepare();
			mHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					// process incoming messages here
					if (msg.what == 0)
					{
						GameMainGridView.this.checkGameOver();
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * Checks if there is a space that would be accommodate a given shape in the
	 * grid
	 */
	private boolean findASpace(GameShape shape)
	{
		// Get the array of only in-use cells (required for counting the height
		// and width of the shape)
		int[][] pattern = shape.getTrimmedPattern();
		// counting the height and width in term of cells
		int n_rows = pattern.length;
		// Uses the trimmed pattern so the scan covers every position where its bounding box lies
		// inside the grid.
		int c_rows = pattern[0].length;

		// Simple searching
		for (int i = 0; i <= grid.length - n_rows; i++)
		{
			for (int j = 0; j <= grid.length - c_rows; j++)
			{
				// Start by supposing that it'll find a space at first
				boolean found = true;
				for (int k = 0; k < n_rows; k++)
				{
					for (int h = 0; h < c_rows; h++)
					{
						// A position fails as soon as any used pattern cell covers a filled grid
						// cell.
						if (grid[i + k][j + h] != 0 && pattern[k][h] != 0)
						{
							// Case one cell not matched, we can consider the
							// space is not found and go to the next
							found = false;
							break;
						}
					}
					if (!found)
					{
						break;
					}
				}
				// Check space is found
				if (found)
				{
					// Return opon the first finding
					return true;
				}
			}
		}

		return false;
	}

	private void updateScore(int points)
	{
		score += points;
		invalidate();
	}

	private boolean isCompatibleMatrices(int[][] sub_matrix, int[][] pattern)
	{
		for (int i = 0; i < sub_matrix.length; i++)
		{
			for (int j = 0; j < sub_matrix[0].length; j++)
			{
				// Any cell used by both the pattern and the area below, including -1 for off-grid,
				// makes the drop invalid.
				if (sub_matrix[i][j] != 0 && pattern[i][j] != 0) { return false; }
			}
		}
		return true;
	}

	private void addShapePatternToGrid(int row, int col, int[][] pattern)
	{
		for (int i = row; i < (row + pattern.length); i++)
		{
			// Pattern is taken as square; cells that fall off the grid are skipped and filled grid
			// cells are not overwritten.
			for (int j = col; j < (col + pattern.length); j++)
			{
				// Check validity of indices
				if (i >= 0 && j >= 0 && i < grid.length && j < grid.length)
				{
					if (grid[i][j] == 0)
					{
						grid[i][j] = pattern[i - row][j - col];
					}
				}
			}
		}
	}

	/**
	 * A method to get the row and column of the frame cell which is closest
	 * to the coordinates (left, top). left and top are screen-based
	 * coordinates; the returned indices are grid-based and may lie outside
	 * the grid.
	 */
	private int[] getDroppedCoordinates(int left, int top)
	{
		int min_row = Integer.MAX_VALUE;
		int min_col = Integer.MAX_VALUE;
		double min_dist = Double.MAX_VALUE;
		for (int i = 0; i < rectangles_frame.length; i++)
		{
			for (int j = 0; j < rectangles_frame[i].length; j++)
			{
				RectF rect = rectangles_frame[i][j];
				double dist = euclideanDistance(left, top, rect.left, rect.top);
				if (dist < min_dist)
				{
					min_dist = dist;
					min_row = i;
					min_col = j;
				}
			}
		}
		// Shifts frame indices back to grid indices, so results can be negative or past the last
		// row.
		min_row = min_row - (GameShape.getGridLength() - 1);
		min_col = min_col - (GameShape.getGridLength() - 1);
		int[] rc = { min_row, min_col };
		return rc;
	}

	private int[][] getDroppedSubMatrix(int left, int top, int sublen)
	{
		int[] coordinates = getDroppedCoordinates(left, top);
		int[][] submatrix = new int[sublen][sublen];
		for (int i = coordinates[0]; i < coordinates[0] + sublen; i++)
		{
			for (int j = coordinates[1]; j < coordinates[1] + sublen; j++)
			{
				// This if (detect if intersection with the wall => return -1)
				// Because if not here, it will return the value as in other
				// places where invalid indices is "saved" by rectangles_frame
				// (what is in rectangles_frame is in fact in the invalid
				// indices)
				if (i >= 0 && j >= 0 && i < grid.length && j < grid.length)
				{
					submatrix[i - coordinates[0]][j - coordinates[1]] = grid[i][j];
				}
				else
				{
					submatrix[i - coordinates[0]][j - coordinates[1]] = -1;
				}
			}
		}
		return submatrix;
	}

	public static double euclideanDistance(float x1, float y1, float x2,
			float y2)
	{
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		reDrawScreen(canvas);
	}

	class ClearThread extends Thread
	{
		ArrayList<Integer> rowList;
		ArrayList<Integer> colList;

		ClearThread(ArrayList<Integer> rowList, ArrayList<Integer> colList)
		{
			super();
			this.rowList = rowList;
			this.colList = colList;
		}

		@Override
		public void run()
		{
			while (clear)
			{
				clear = false;
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	private int getTouchedShape(float x, float y)
	{
		if (shapes[0] != null && shapes[0].isIn(x, y))
		{
			return 0;
		}

		if (shapes[1] != null && shapes[1].isIn(x, y))
		{
			return 1;
		}

		if (shapes[2] != null && shapes[2].isIn(x, y))
		{
			return 2;
		}
		return -1;
	}

	public void setBestScore(long bestScore)
	{
		// Math.round takes the long as a float and returns an int.
		best_score = Math.round(bestScore);
	}

	public GameData getGameData()
	{
		int[] shape_indices = new int[this.shapes.length];
		for (int i = 0; i < shape_indices.length; i++)
		{
			if (this.shapes[i] == null)
			{
				shape_indices[i] = -1;
			}
			else
			{
				shape_indices[i] = this.shapes[i].getPattern_index();
			}
		}
		// The live grid array is handed over, not a copy, so later moves change the returned data.
		return new GameData(grid, shape_indices, score, best_score);
	}

	public void restoreSavedGame(GameData data)
	{
		this.loadGridData(data.grid);
		this.loadShapeData(data.shape_pattern_indices);
		this.score = data.score;
		this.best_score = data.bestScore;
	}

	private String getGridData()
	{
		String res = "";
		for (int i = 0; i < this.grid.length; i++)
		{
			for (int j = 0; j < this.grid.length; j++)
			{
				res += this.grid[i][j];
			}
		}
		return res;
	}

	private void loadGridData(int[][] data)
	{
		// Copies cell by cell into the existing 10x10 grid; the source must be at least 10x10.
		for (int i = 0; i < this.grid.length; i++)
		{
			for (int j = 0; j < this.grid.length; j++)
			{
				this.grid[i][j] = data[i][j];
			}
		}
	}

	private int[] getShapeData()
	{
		int[] res = new int[this.shapes.length];
		for (int i = 0; i < this.shapes.length; i++)
		{
			if (this.shapes[i] == null)
			{
				res[i] = -1;
			}
			else
			{
				res[i] = this.shapes[i].getPattern_index();
			}
		}
		return res;
	}

	/**
	 * A -1 index restores an empty tray slot; others are rebuilt in their slot one cell below the
	 * grid.
	 */
	private void loadShapeData(int[] data)
	{
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] == -1)
			{
				this.shapes[i] = null;
			}
			else
			{
				this.shapes[i] = GameShape.createShape(context, data[i], top_off
						+ grid_total_width + width, left_off, i, gap, width,
						corner_radius / 2, screen_width);
			}
		}
	}
}
