package com.ft.game.puzzle.cubes1001;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The start: shows the game board, keeps the best score and the running game in
 * SharedPreferences, and offers a new game once the game is over.
 */
public class GameActivity extends Activity
{
	static final String PREFERENCES = "game";
	static final String KEY_BEST_SCORE = "best_score";
	static final String KEY_SAVED_GAME = "saved_game";

	GameMainGridView game_view;
	// Set by the game-over check; an ended game is not kept
	private volatile boolean game_over;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view is a singleton holding the activity that made it, so each start makes a new one
		String saved_game = getGamePreferences().getString(KEY_SAVED_GAME, null);
		// The saved game is laid over a fresh board, so the view has to exist before it is
		// restored into.
		startNewGame();
		if (saved_game != null)
		{
			game_view.restoreSavedGame(GameData.restoreFromString(saved_game));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences.Editor editor = getGamePreferences().edit();
		// A finished game is removed rather than saved, so the next start opens an empty board;
		// the best score stays under its own key.
		if (game_over)
		{
			editor.remove(KEY_SAVED_GAME);
		}
		else
		{
			editor.putString(KEY_SAVED_GAME, game_view.getGameData()
					.getGameDataString());
		}
		editor.apply();
	}

	public void submitScore(int score)
	{
		// Written with putLong because onCreate reads it back with getLong; a value of another
		// type under this key would make that read throw.
		getGamePreferences().edit().putLong(KEY_BEST_SCORE, score).apply();
	}

	/**
	 * Called from the game-over check's thread; the dialog is shown on the UI thread.
	 */
	public void showGameOverDialog(final String title)
	{
		game_over = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(GameActivity.this).setTitle(title)
						.setCancelable(false)
						.setPositiveButton("New game",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										startNewGame();
									}
								}).show();
			}
		});
	}

	private void startNewGame()
	{
		// Cleared first, so a pause after a new game saves the new game again.
		game_over = false;
		// Dropped before getInstance so the new view is built for this activity.
		GameMainGridView.killInstance();
		game_view = GameMainGridView.getInstance(this);
		game_view.setBestScore(getGamePreferences().getLong(KEY_BEST_SCORE, 0));
		setContentView(game_view);
	}

	private SharedPreferences getGamePreferences()
	{
		return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
	}
}
