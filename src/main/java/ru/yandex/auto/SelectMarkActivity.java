/*
 * Runs a mark picker with three pages in a swipeable view flow, each page backed by its own
 * SelectMarkModel saved under the matching stateKeys entry. onCreate restores the models from the
 * bundle, or creates them and asks them for marks. They have this activity as listener between
 * onResume and onPause, and finish cancels them. When a model succeeds, its marks go to the pager
 * adapter. A model picked further down comes back through onActivityResult and is forwarded to the
 * caller.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ru.yandex.auto.ui.viewflow.TextFlowIndicator;
import ru.yandex.auto.ui.viewflow.ViewFlow;

import unnamed.CompatReflection;
import unnamed.MarkPagerAdapter;
import unnamed.Mark;
import unnamed.SearchModel;
import unnamed.SearchModelListener;
import unnamed.SelectMarkModel;

/**
 * экран Выбрать марку и модель
 */
public class SelectMarkActivity extends Activity implements SearchModelListener {
	/* view flow */
	private ViewFlow viewFlow;
	private View mainView;
	private MarkPagerAdapter markAdapter = null;

	/**
	 * Index i pairs with stateKeys[i] and with the first constructor argument, and every loop
	 * assumes exactly three entries.
	 */
	private SelectMarkModel[] markModels = new SelectMarkModel[3];

	private final static String[] stateKeys = { "SelectMarkModel.all", "SelectMarkModel.popular",
			"SelectMarkModel.country" };

	public static void launch(Activity parent, int requestCode) {
		Intent intent = new Intent(parent, SelectMarkActivity.class);
		if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
			intent.addFlags(CompatReflection.noAnimationFlag);
		}
		// CLEAR_TOP together with SINGLE_TOP reuses an instance already on the back stack instead
		// of adding a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		parent.startActivityForResult(intent, requestCode);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.select_mark_activity);

		if (savedInstanceState != null) {
			for (int i = 0; i < 3; i++) {
				if (savedInstanceState.containsKey(stateKeys[i])) {
					markModels[i] = savedInstanceState.getParcelable(stateKeys[i]);
				}
			}
		}

		Intent intent = getIntent();
		// A "mark" extra skips straight to model selection with request code 0. Its OK result is
		// passed back through onActivityResult. A recreated screen already has that one on top.
		if (savedInstanceState == null && intent != null && intent.hasExtra("mark")) {
			Mark mark = intent.getExtras().getParcelable("mark");
			if (mark != null) {
				SelectModelActivity.start(this, mark, 0);
			}
		}

		for (int i = 0; i < 3; i++) {
			if (markModels[i] == null) {
				markModels[i] = new SelectMarkModel(i, stateKeys[i]);
				markModels[i].requestMarks();
			}
		}

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		markAdapter = new MarkPagerAdapter(this, markModels);
		viewFlow.setAdapter(markAdapter);
		// Opens on page 1, the middle of the three.
		viewFlow.setSelection(1);
		TextFlowIndicator flowIndic = (TextFlowIndicator) findViewById(R.id.viewflowindic);
		flowIndic.setTitleAdapter(markAdapter);
		flowIndic.setTriangles(findViewById(R.id.left_triangle), findViewById(R.id.right_triangle));

		flowIndic.setTitleLayouts(R.layout.select_mark_viewflow_corner_title,
				R.layout.select_mark_viewflow_center_title,
				R.layout.select_mark_viewflow_corner_title);
		viewFlow.setFlowIndicator(flowIndic);
		mainView = findViewById(R.id.main_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaying each model's state shows marks that finished loading while the screen was
		// paused.
		for (int i = 0; i < 3; i++) {
			markModels[i].setListener(this);
			updateFromMarkModel(markModels[i]);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		for (int i = 0; i < 3; i++) {
			markModels[i].setListener(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		for (int i = 0; i < 3; i++) {
			outState.putParcelable(stateKeys[i], markModels[i]);
		}
	}

	@Override
	public void onModelChanged(SearchModel model) {
		updateFromMarkModel(model);
	}

	private void updateFromMarkModel(SearchModel searchModel) {
		switch (searchModel.getState()) {
			case REQUEST_SUCCESS: {
				SelectMarkModel model = (SelectMarkModel) searchModel;
				markAdapter.updateMarks(model);

				// The main view is made visible as soon as any one model succeeds.
				mainView.setVisibility(View.VISIBLE);
				break;
			}
			default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0: { /* SelectModelActivity */
					// The result intent is passed on unchanged, so the caller receives the same
					// extras that the model screen set.
					setResult(Activity.RESULT_OK, data);
					finish();
					break;
				}
			}
		}
	}

	@Override
	public void finish() {
		// Cancelling here stops the pending mark requests whenever the screen closes; all three
		// models exist because onCreate fills every empty slot.
		for (int i = 0; i < 3; i++) {
			markModels[i].cancel();
		}
		super.finish();
	}
}
