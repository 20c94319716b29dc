/*
 * Shows a four-way grade picker and records the grade the user chooses. Each time the screen
 * resumes, loadGrades reads the live grades from the metadata database. With exactly four grades
 * it fills the view's labels in reverse and starts the view half a second later; otherwise it
 * stores the version code and goes straight to MainActivity. The select callback maps the tapped
 * position back to a grade, saves its code, name and the version code in shared preferences, and
 * logs an analytics event. It then opens MainActivity with flag 2 and closes this screen.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bu54.R;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.GradeVO;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.Utils;
import com.bu54.view.SelectGradeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectGradeActivity extends BaseActivity {
	private SelectGradeView gradeView;
	private List<GradeVO> grades;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		useTransparentActionBar();
		setStatusBarDarkMode(true, this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_grade);
		initViews();

	}

	private void initViews() {
		gradeView = (SelectGradeView) findViewById(R.id.sgv_view);
		gradeView.setOnSelectListenner(new SelectGradeView.OnSelectListenner() {

			@Override
			public void select(int position) {
				// Acts only when exactly four grades were loaded, matching the four labels filled
				// in loadGrades; otherwise it just goes on to the main screen without
				// saving a choice.
				if(grades != null && grades.size() == 4){
					// the view lists the grades in reverse order
					GradeVO grade = grades.get(grades.size() - position);
					UtilSharedPreference.saveString(getApplicationContext(), "selectGradeCode", grade.getCode());
					UtilSharedPreference.saveString(getApplicationContext(), "selectGradeName", grade.getName());
					// versionCode is stored on every way out of this screen, including the
					// fallback in loadGrades.
					UtilSharedPreference.saveString(getApplicationContext(), "versionCode", Utils.getLocalVersionCode(getApplicationContext()));
					// The first of these characters found in the name picks the event; a name with
					// none of them logs nothing.
					if (grade.getName().contains("小")) {
						MobclickAgent.onEvent(SelectGradeActivity.this, "yindaoye_xiaoxue_click");
					}else if(grade.getName().contains("初")){
						MobclickAgent.onEvent(SelectGradeActivity.this, "yindaoye_chuzhong_click");
					}else if(grade.getName().contains("高")){
						MobclickAgent.onEvent(SelectGradeActivity.this, "yindaoye_gaozhong_click");
					}else if(grade.getName().contains("不")){
						MobclickAgent.onEvent(SelectGradeActivity.this, "yindaoye_buxian_click");
					}
				}
				Intent intent = new Intent(SelectGradeActivity.this, MainActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				finish();
			}
		});
	}

	private void loadGrades() {
		// This reloads on every resume and replaces the list that the select callback reads.
		this.grades = MetaDbManager.getInstance().getLiveGrade();
		if(grades != null && grades.size() == 4){
			gradeView.setText1(grades.get(3).getName());
			gradeView.setText2(grades.get(2).getName());
			gradeView.setText3(grades.get(1).getName());
			gradeView.setText4(grades.get(0).getName());
			// The view is started 500 ms later rather than immediately.
			gradeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					gradeView.start();
				}
			}, 500);
		}else{
			UtilSharedPreference.saveString(getApplicationContext(), "versionCode", Utils.getLocalVersionCode(getApplicationContext()));
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means each return to this screen re-checks the
		// grades and may redirect at once.
		loadGrades();
	}
}
