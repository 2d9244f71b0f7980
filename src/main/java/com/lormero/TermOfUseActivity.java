package com.lormero;

public class TermOfUseActivity extends BaseActivity {

	public TermOfUseActivity() {
		super(R.layout.activity_create);
	}

	@Override
	protected void initViews() {
	}
}
