/*
 * Hosts one fragment for choosing or viewing images, picked from intent extras. With "show" true,
 * DeleteImageFragment gets the start position and the selected path list, plus a DOC flag when
 * "DOC" is set. Otherwise SelectImageFragment gets the image count limit, any preselected paths
 * and a positive max_pics. Back presses go first to the topmost fragment's listener.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.OnBackPressedListener;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.DeleteImageFragment;
import com.sybero.bsd.ui.fragments.SelectImageFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends ActionBarActivity {

	public static final String TAG = LogUtils
			.makeLogTag(SelectPictureActivity.class);

	public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";

	private ArrayList<String> selectedPicture = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before content is set, so it precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		// A non-blank "imgCount" string overrides the default of 5; Integer.parseInt throws
		// NumberFormatException if it is not a whole number.
		if(CommonUtils.isNotBlank(getIntent().getStringExtra("imgCount"))){
			imgCount = Integer.parseInt(getIntent().getStringExtra("imgCount"));
		}
		MainApplication.currActivity = this;

		Fragment fragment = null;

		if (getIntent().hasExtra(INTENT_SELECTED_PICTURE)) {
			// Replaces the empty default list; the select branch below checks for null before
			// passing it on.
			selectedPicture = (ArrayList<String>) getIntent()
					.getSerializableExtra(INTENT_SELECTED_PICTURE);
		}

		if (getIntent().getBooleanExtra("show", false)) {
			if (getIntent().getBooleanExtra("DOC", false)) {
				fragment = new DeleteImageFragment();
				Bundle args = new Bundle();
				args.putInt("position", getIntent().getIntExtra("position", 0));
				args.putBoolean("DOC", true);
				args.putStringArrayList("selected", selectedPicture);
				fragment.setArguments(args);
			} else {
				fragment = new DeleteImageFragment();
				Bundle args = new Bundle();
				args.putInt("position", getIntent().getIntExtra("position", 0));
				args.putStringArrayList("selected", selectedPicture);
				fragment.setArguments(args);
			}
		} else {
			fragment = new SelectImageFragment();
			 ((SelectImageFragment) fragment).setImgCount(imgCount);
			Bundle args = new Bundle();
			if (selectedPicture != null && selectedPicture.size() > 0) {
				args.putStringArrayList(INTENT_SELECTED_PICTURE,
						selectedPicture);
			}
			// max_pics is forwarded only when above zero; the -1 default means the extra was
			// absent.
			int maxPics = getIntent().getIntExtra("max_pics", -1);
			if (maxPics > 0) {
				args.putInt("max_pics", maxPics);
			}
			fragment.setArguments(args);
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the default 5 is in place even
	 * though it is declared below that method.
	 */
	private int imgCount = 5;
	@Override
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Walks fragments from last to first and stops at the first non-null one, whether or not
		// it handles the press. Each fragment is cast to BaseFragment. Its listener is used only
		// if present and the fragment is visible; otherwise the default back behaviour runs.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		boolean isHanlded = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			Fragment f = list.get(i);
			if (f == null) {
				continue;
			} else {
				OnBackPressedListener listener = ((BaseFragment) f)
						.getOnBackPressedListener();
				if (listener != null && f.isVisible()) {
					listener.onBackPressed();
					isHanlded = true;
				}
				break;
			}
		}
		if (!isHanlded) {
			super.onBackPressed();
		}
	}

	private ArrayList<String> oldPic = new ArrayList<String>();
}
