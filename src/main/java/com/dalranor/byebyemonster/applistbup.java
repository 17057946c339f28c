/*
 * Lists the strings of the applist array as one-line rows. A click on a row opens openapp with the
 * straighttogame extra, which LaunchTest shows goes straight to loading.
 */
package com.dalranor.byebyemonster;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * App list: its one entry is the game, which opens through openapp's "straighttogame" start.
 */
public class applistbup extends ListActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.applist)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent gameIntent = new Intent(this, openapp.class);
		// Neither the position nor the row is read, so every row opens the game.
		gameIntent.putExtra("straighttogame", "yes");
		startActivity(gameIntent);
	}
}
