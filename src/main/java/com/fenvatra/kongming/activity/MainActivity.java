/*
 * A launcher screen where each button in the layout opens one activity.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.rank.ContentRankActivity;
import com.fenvatra.kongming.rank.UserRankActivity;

/**
 * 启动页: one button for each screen a user opens directly.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * BUTTONS and SCREENS are parallel arrays: the button at index i opens the screen at index i,
	 * so an entry must be added or removed in both at the same spot.
	 */
	private static final int[] BUTTONS = { R.id.main_login, R.id.main_register, R.id.main_my, R.id.main_send,
			R.id.main_content_rank, R.id.main_user_rank, R.id.main_feedback, R.id.main_changepassword,
			R.id.main_personinfo };
	private static final Class<?>[] SCREENS = { LoginActivity.class, RegisterActivity.class, MyActivity.class,
			SendActivity.class, ContentRankActivity.class, UserRankActivity.class, FeedbackActivity.class,
			ChangepasswordActivity.class, PersonInfoEditActivty.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Looks the clicked id up in BUTTONS; for example a tap on main_send matches index 3 and
		// starts SendActivity.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == v.getId()) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}
}
