/*
 * Drives GameActivity under Robolectric with native graphics. Each test builds and starts a new
 * activity, takes its board view and plays by sending touch events through drag. Drag aims at grid
 * cells using the view's private geometry, read by reflection. Boards are set up with
 * restoreSavedGame and then checked through getGameData, the view's score and tray, drawn pixels,
 * the shown dialog and the saved preferences. The game-over check runs on its own thread and line
 * clears are posted to the UI thread, so tests sleep and idle the main looper, or wait on the
 * check thread, before they assert.
 */
package com.ft.game.puzzle.cubes1001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest
{
	private ActivityController<GameActivity> controller;
	private GameMainGridView view;

	@Before
	public void start()
	{
		// setup() takes the activity through create, start and resume, so onCreate has already
		// made the view by the time it is read.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		view = controller.get().game_view;
	}

	@Test
	public void startShowsEmptyGridScoreZeroAndThreePieces() throws Exception
	{
		GameData data = view.getGameData();
		assertEquals(10, data.grid.length);
		for (int[] row : data.grid)
		{
			assertArrayEquals(new int[10], row);
		}
		assertEquals(0, data.score);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] empty = GameColorMap.getInstance().getRGB(0);
		// The centre of cell [0][0] is left_off plus width/2. For cell [9][9], nine steps of width
		// plus gap are added: a width of 90 and a gap of 10 give 945 past the grid's corner.
		int middle = field("width") / 2;
		int last = 9 * (field("width") + field("gap")) + middle;
		assertEquals(Color.rgb(empty[0], empty[1], empty[2]), bitmap.getPixel(
				field("left_off") + middle, field("top_off") + middle));
		assertEquals(Color.rgb(empty[0], empty[1], empty[2]), bitmap.getPixel(
				field("left_off") + last, field("top_off") + last));
		// The centre of every tray cell must show its piece's paint, so each piece is drawn at its
		// tray rects.
		for (GameShape shape : view.shapes)
		{
			assertNotNull(shape);
			for (RectF[] row : shape.getShape_grid())
			{
				for (RectF cell : row)
				{
					if (cell != null)
					{
						assertEquals(shape.getPaint().getColor(), bitmap.getPixel(
								(int) cell.centerX(), (int) cell.centerY()));
					}
				}
			}
		}
	}

	@Test
	public void dropOnGridFillsCellsScoresAndEmptiesSlot() throws Exception
	{
		// The pattern is read before the drop because the slot empties afterwards.
		int[][] pattern = view.shapes[1].getPattern();
		drag(1, 2, 3);
		int[][] grid = view.getGameData().grid;
		int filled = 0;
		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 10; j++)
			{
				// The 5x5 pattern lands with its [0][0] at row 2, column 3, so rows 2 to 6 and
				// columns 3 to 7 mirror it, zeros included.
				boolean under = i >= 2 && i < 7 && j >= 3 && j < 8;
				assertEquals(under ? pattern[i - 2][j - 3] : 0, grid[i][j]);
				filled += grid[i][j] != 0 ? 1 : 0;
			}
		}
		// One piece on an empty grid fills at most five cells and clears no line, so the score
		// equals its drop score, which is its cell count.
		assertEquals(filled, view.score);
		assertNull(view.shapes[1]);
	}

	@Test
	public void dropOverFilledCellsOrPastTheEdgeGoesBackToItsSlot() throws Exception
	{
		int[][] grid = new int[10][10];
		grid[5][5] = 7;
		// Three 3x3 squares
		view.restoreSavedGame(new GameData(grid, new int[] { 10, 10, 10 }, 12, 20));
		// The string from before the drops is the baseline that each refused drop must leave
		// unchanged.
		String before = view.getGameData().getGameDataString();
		GameShape shape = view.shapes[0];
		int left = shape.getLeftOffset();
		int top = shape.getTopOffset();
		float tray_width = shape.getShape_grid()[0][0].width();
		// A tray cell is narrower than a grid cell, so the later width check proves that the piece
		// went back to tray size.
		assertTrue(tray_width < field("width"));
		// At (4,4) the square covers rows and columns 4 to 6, over the filled [5][5]. At (8,8) it
		// would reach index 10, past the edge. At (-1,0) its top row is above the grid.
		for (int[] cell : new int[][] { { 4, 4 }, { 8, 8 }, { -1, 0 } })
		{
			drag(0, cell[0], cell[1]);
			assertEquals(before, view.getGameData().getGameDataString());
			assertSame(shape, view.shapes[0]);
			assertEquals(left, shape.getLeftOffset());
			assertEquals(top, shape.getTopOffset());
			assertEquals(tray_width, shape.getShape_grid()[0][0].width(), 0);
		}
	}

	@Test
	public void dropThatFillsARowAndAColumnClearsBothWithBonus() throws Exception
	{
		// Row 0 and column 0 are filled except at [0][0], so a single cell there completes both
		// lines at once.
		int[][] grid = checkerGrid();
		for (int k = 1; k < 10; k++)
		{
			grid[0][k] = 8;
			grid[k][0] = 8;
		}
		// A single cell and two 2x2 squares, which fit only once the lines are cleared
		view.restoreSavedGame(new GameData(grid, new int[] { 0, 9, 9 }, 0, 0));
		drag(0, 0, 0);
		// All clear steps are posted before the UI thread runs any of them
		Thread.sleep(1000);
		idle();
		int[][] expected = checkerGrid();
		expected[0] = new int[10];
		for (int k = 0; k < 10; k++)
		{
			expected[k][0] = 0;
		}
		assertArrayEquals(expected, view.getGameData().grid);
		// The expected 20 is the single cell's drop score of 1, plus 10 for each of the two lines,
		// less 1*1.
		assertEquals(1 + 10 * 2 - 1 * 1, view.score);
		// After the clear, the 2x2 squares fit at [0][0], so the check must post no dialog.
		awaitGameOverCheck();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void placingAllThreePiecesDealsANewTray() throws Exception
	{
		// The clone keeps the first tray's pieces so they can be compared by identity after the
		// deal.
		GameShape[] dealt = view.shapes.clone();
		// The drops use rows and columns 0-4, rows 5-9 with columns 0-4, and rows 0-4 with columns
		// 5-9, so pieces of up to 5x5 never overlap.
		drag(0, 0, 0);
		drag(1, 5, 0);
		// With one drop still to make, the last piece stays in its slot; a new tray comes only
		// after all three are placed.
		assertNotNull(view.shapes[2]);
		drag(2, 0, 5);
		for (int k = 0; k < 3; k++)
		{
			assertNotNull(view.shapes[k]);
			assertNotSame(dealt[k], view.shapes[k]);
		}
	}

	@Test
	public void noPlaceLeftEndsGameKeepsBestAndNewGameStartsFresh() throws Exception
	{
		endGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over", shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		// The 2x2 square adds 4 to the score of 50, and 54 beats the best of 40, so 54 is stored
		// as the best score.
		assertEquals(54, bestScore());
		// New game runs startNewGame, which must replace the view both in the activity's field and
		// as its content.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		GameMainGridView fresh = controller.get().game_view;
		assertNotSame(view, fresh);
		assertSame(fresh, ((ViewGroup) controller.get().findViewById(
				android.R.id.content)).getChildAt(0));
		assertFreshBoard(fresh);
	}

	@Test
	public void onePlaceLeftDoesNotEndGame() throws Exception
	{
		// A 2x2 square and a single cell
		view.restoreSavedGame(new GameData(checkerGrid(), new int[] { 9, 0, -1 }, 50, 40));
		// Once the square fills [0][0], the single cell still fits on any cell with an odd index,
		// so no dialog comes.
		drag(0, 0, 0);
		Thread.sleep(200);
		idle();
		awaitGameOverCheck();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Waits for the game-over check that a drop sent to its thread, then shows what it posted.
	 */
	private void awaitGameOverCheck() throws Exception
	{
		final CountDownLatch checked = new CountDownLatch(1);
		Thread check_thread = view.game_over_check_thread;
		Field handler = check_thread.getClass().getField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(check_thread)).post(new Runnable()
		{
			@Override
			public void run()
			{
				checked.countDown();
			}
		});
		// The runnable is queued behind the check the drop sent, so a countdown within five
		// seconds means the check has run. idle then runs what the check posted to the UI thread.
		assertTrue(checked.await(5, TimeUnit.SECONDS));
		idle();
	}

	@Test
	public void pausedGameComesBackAfterRestart() throws Exception
	{
		// The drop empties slot 1, so the saved tray must bring back an empty slot.
		drag(1, 3, 3);
		view.setBestScore(70);
		String saved = view.getGameData().getGameDataString();
		// Pausing runs onPause, which writes the unfinished game to preferences.
		controller.pause().stop().destroy();
		GameMainGridView restarted = Robolectric.buildActivity(GameActivity.class)
				.setup().get().game_view;
		assertNotSame(view, restarted);
		assertNull(restarted.shapes[1]);
		// The match covers the grid, tray, score and the best of 70 together.
		assertEquals(saved, restarted.getGameData().getGameDataString());
	}

	@Test
	public void endedGameIsNotRestored() throws Exception
	{
		endGame();
		// The game has ended, so onPause removes the saved game. The next start is fresh but keeps
		// 54 as its best from preferences.
		controller.pause().stop().destroy();
		assertFreshBoard(Robolectric.buildActivity(GameActivity.class).setup().get().game_view);
	}

	/**
	 * Cells with both indices even are filled, but for [0][0]: only there does a 2x2 square fit.
	 */
	private static int[][] checkerGrid()
	{
		int[][] grid = new int[10][10];
		for (int i = 0; i < 10; i += 2)
		{
			for (int j = 0; j < 10; j += 2)
			{
				grid[i][j] = 1;
			}
		}
		grid[0][0] = 0;
		return grid;
	}

	/**
	 * Drops one of two 2x2 squares into the only place that fits one, scoring 54 over a best of 40.
	 */
	private void endGame() throws Exception
	{
		// The two squares in slots 0 and 1 are the only pieces; once the first fills [0][0], the
		// second has nowhere to go.
		view.restoreSavedGame(new GameData(checkerGrid(), new int[] { 9, 9, -1 }, 50, 40));
		drag(0, 0, 0);
		// Up to 250 rounds of a 20 ms sleep plus idle give the check about five seconds to post
		// its dialog.
		for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			idle();
		}
	}

	private void assertFreshBoard(GameMainGridView board)
	{
		GameData data = board.getGameData();
		assertArrayEquals(new int[10][10], data.grid);
		assertEquals(0, data.score);
		// Both callers end a game first, so a fresh board takes 54 from preferences as its best.
		assertEquals(54, data.bestScore);
		for (GameShape shape : board.shapes)
		{
			assertNotNull(shape);
		}
	}

	private long bestScore()
	{
		// A default of -1 tells a missing value apart from a stored 0.
		return controller.get().getSharedPreferences(GameActivity.PREFERENCES,
				Context.MODE_PRIVATE).getLong(GameActivity.KEY_BEST_SCORE, -1);
	}

	/**
	 * Touches the piece in the given slot, drags its cell [0][0] onto the grid cell (row, col),
	 * where its cells must show over the grid's, and releases it there.
	 */
	private void drag(int slot, int row, int col) throws Exception
	{
		GameShape shape = view.shapes[slot];
		int width = field("width");
		int step = width + field("gap");
		int left = field("left_off") + step * col;
		int top = field("top_off") + step * row;
		// The touch lands one pixel inside the piece's [0][0] offset, which lies within its tray
		// slot.
		touch(MotionEvent.ACTION_DOWN, shape.getLeftOffset() + 1, shape.getTopOffset() + 1);
		// The finger moves by the same amount the piece must move, so the piece's [0][0] ends on
		// grid cell (row, col).
		touch(MotionEvent.ACTION_MOVE, left + 1, top + 1);
		RectF[][] cells = shape.getShape_grid();
		for (int i = 0; i < cells.length; i++)
		{
			for (int j = 0; j < cells.length; j++)
			{
				if (cells[i][j] != null)
				{
					// Each cell must now be grid-sized and one step of width plus gap from its
					// neighbour, which is what makes a drop land where the piece shows.
					assertEquals(new RectF(left + step * j, top + step * i, left + step * j
							+ width, top + step * i + width), cells[i][j]);
				}
			}
		}
		touch(MotionEvent.ACTION_UP, left + 1, top + 1);
	}

	private void touch(int action, float x, float y)
	{
		// The view gets the event through dispatchTouchEvent, as it would from the screen.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void idle() throws InterruptedException
	{
		// The short sleep lets other threads post their work before the main looper runs all of
		// its queued tasks.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int field(String name) throws Exception
	{
		// Reads a private int of GameMainGridView, such as width, gap, left_off or top_off, from
		// the view under test.
		Field field = GameMainGridView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(view);
	}
}
