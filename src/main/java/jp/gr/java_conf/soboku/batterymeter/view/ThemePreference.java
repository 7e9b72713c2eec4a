/*
 * Turns twelve toggle buttons into a single-choice theme picker and keeps the choice as the
 * integer "selected_theme" (1 to 12) in this preference's SharedPreferences. onBindView finds the
 * buttons, gives them all the same click listener, and checks the button for the stored number. It
 * also sets up the preferences and editor fields, and the listener uses both, so onBindView must
 * run before any click. On a click, the listener keeps the tapped button checked and unchecks the
 * one checked before it. It then stores the number of the checked button.
 */
package jp.gr.java_conf.soboku.batterymeter.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import jp.gr.java_conf.soboku.batterymeter.R;

public class ThemePreference extends Preference {

	/**
	 * Both fields are null until onBindView runs. The editor is kept and reused for every later
	 * click.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Button N matches stored theme number N. The fields are assigned again on each bind, so they
	 * always point at the buttons of the view bound last.
	 */
	private ToggleButton themeButton1, themeButton2, themeButton3, themeButton4, themeButton5, themeButton6;
	private ToggleButton themeButton7, themeButton8, themeButton9, themeButton10, themeButton11, themeButton12;

	public ThemePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// The bound view must contain all twelve ids. Otherwise findViewById returns null and the
		// next call throws.
		themeButton1 = (ToggleButton) view.findViewById(R.id.themeButton1);
		themeButton1.setOnClickListener(themeClickListener);

		themeButton2 = (ToggleButton) view.findViewById(R.id.themeButton2);
		themeButton2.setOnClickListener(themeClickListener);

		themeButton3 = (ToggleButton) view.findViewById(R.id.themeButton3);
		themeButton3.setOnClickListener(themeClickListener);

		themeButton4 = (ToggleButton) view.findViewById(R.id.themeButton4);
		themeButton4.setOnClickListener(themeClickListener);

		themeButton5 = (ToggleButton) view.findViewById(R.id.themeButton5);
		themeButton5.setOnClickListener(themeClickListener);

		themeButton6 = (ToggleButton) view.findViewById(R.id.themeButton6);
		themeButton6.setOnClickListener(themeClickListener);

		themeButton7 = (ToggleButton) view.findViewById(R.id.themeButton7);
		themeButton7.setOnClickListener(themeClickListener);

		themeButton8 = (ToggleButton) view.findViewById(R.id.themeButton8);
		themeButton8.setOnClickListener(themeClickListener);

		themeButton9 = (ToggleButton) view.findViewById(R.id.themeButton9);
		themeButton9.setOnClickListener(themeClickListener);

		themeButton10 = (ToggleButton) view.findViewById(R.id.themeButton10);
		themeButton10.setOnClickListener(themeClickListener);

		themeButton11 = (ToggleButton) view.findViewById(R.id.themeButton11);
		themeButton11.setOnClickListener(themeClickListener);

		themeButton12 = (ToggleButton) view.findViewById(R.id.themeButton12);
		themeButton12.setOnClickListener(themeClickListener);

		preferences = getSharedPreferences();
		editor = preferences.edit();

		// The value falls back to 1 when unset. The default branch also catches any number outside
		// 2 to 12: a stored 0 or 13 shows button 1 as checked and leaves the stored value as it
		// is.
		switch (preferences.getInt("selected_theme", 1)) {
		default:
			themeButton1.setChecked(true);
			break;
		case 2:
			themeButton2.setChecked(true);
			break;
		case 3:
			themeButton3.setChecked(true);
			break;
		case 4:
			themeButton4.setChecked(true);
			break;
		case 5:
			themeButton5.setChecked(true);
			break;
		case 6:
			themeButton6.setChecked(true);
			break;
		case 7:
			themeButton7.setChecked(true);
			break;
		case 8:
			themeButton8.setChecked(true);
			break;
		case 9:
			themeButton9.setChecked(true);
			break;
		case 10:
			themeButton10.setChecked(true);
			break;
		case 11:
			themeButton11.setChecked(true);
			break;
		case 12:
			themeButton12.setChecked(true);
			break;
		}
	}

	// トグルボタンを排他的に選択させ、選択されたテーマ番号を保存する
	private View.OnClickListener themeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast holds because this listener is only set on the twelve ToggleButtons.
			ToggleButton themeButton = (ToggleButton) v;

			// A ToggleButton flips its own state before onClick. Being unchecked here means the
			// user tapped the button that was already selected, so it is checked again and nothing
			// is written.
			if (!themeButton.isChecked()) {
				themeButton.setChecked(true);
				return;
			}

			// At most one other button is checked, namely the previous choice, so unchecking the
			// first match in this chain is enough.
			if ((themeButton != themeButton1) && themeButton1.isChecked()) {
				themeButton1.setChecked(false);
			} else if ((themeButton != themeButton2) && themeButton2.isChecked()) {
				themeButton2.setChecked(false);
			} else if ((themeButton != themeButton3) && themeButton3.isChecked()) {
				themeButton3.setChecked(false);
			} else if ((themeButton != themeButton4) && themeButton4.isChecked()) {
				themeButton4.setChecked(false);
			} else if ((themeButton != themeButton5) && themeButton5.isChecked()) {
				themeButton5.setChecked(false);
			} else if ((themeButton != themeButton6) && themeButton6.isChecked()) {
				themeButton6.setChecked(false);
			} else if ((themeButton != themeButton7) && themeButton7.isChecked()) {
				themeButton7.setChecked(false);
			} else if ((themeButton != themeButton8) && themeButton8.isChecked()) {
				themeButton8.setChecked(false);
			} else if ((themeButton != themeButton9) && themeButton9.isChecked()) {
				themeButton9.setChecked(false);
			} else if ((themeButton != themeButton10) && themeButton10.isChecked()) {
				themeButton10.setChecked(false);
			} else if ((themeButton != themeButton11) && themeButton11.isChecked()) {
				themeButton11.setChecked(false);
			} else if ((themeButton != themeButton12) && themeButton12.isChecked()) {
				themeButton12.setChecked(false);
			}

			// Example: stored 3, user taps 7. Button 7 is now checked and button 3 was just
			// unchecked, so the first checked button found is 7 and 7 is written.
			if (themeButton1.isChecked()) {
				editor.putInt("selected_theme", 1);
			} else if (themeButton2.isChecked()) {
				editor.putInt("selected_theme", 2);
			} else if (themeButton3.isChecked()) {
				editor.putInt("selected_theme", 3);
			} else if (themeButton4.isChecked()) {
				editor.putInt("selected_theme", 4);
			} else if (themeButton5.isChecked()) {
				editor.putInt("selected_theme", 5);
			} else if (themeButton6.isChecked()) {
				editor.putInt("selected_theme", 6);
			} else if (themeButton7.isChecked()) {
				editor.putInt("selected_theme", 7);
			} else if (themeButton8.isChecked()) {
				editor.putInt("selected_theme", 8);
			} else if (themeButton9.isChecked()) {
				editor.putInt("selected_theme", 9);
			} else if (themeButton10.isChecked()) {
				editor.putInt("selected_theme", 10);
			} else if (themeButton11.isChecked()) {
				editor.putInt("selected_theme", 11);
			} else if (themeButton12.isChecked()) {
				editor.putInt("selected_theme", 12);
			}

			// apply() saves to disk in the background. The same editor gathers only this one key
			// on each click.
			editor.apply();
		}
	};
}
