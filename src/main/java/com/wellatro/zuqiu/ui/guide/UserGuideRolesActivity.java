package com.wellatro.zuqiu.ui.guide;

import android.os.Bundle;
import android.view.View;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.AppSession;
import unnamed.UserInfo;

/**
 * Asks the user which kind of fan they are; a choice marks the user's role as selected, so the
 * news list no longer shows its role tip.
 */
public class UserGuideRolesActivity extends HipuBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_roles_layout);
		findViewById(R.id.btnRoleFan).setOnClickListener(this);
		findViewById(R.id.btnRolePlayer).setOnClickListener(this);
		findViewById(R.id.btnRoleWorker).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfo user = AppSession.getInstance().getCurrentUser();
		user.roleSelected = true;
		user.save();
		finish();
	}
}
