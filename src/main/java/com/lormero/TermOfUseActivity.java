/*
 * Shows the terms-of-use layout and binds no views or listeners.
 */
package com.lormero;

public class TermOfUseActivity extends BaseActivity {

	public TermOfUseActivity() {
		super(R.layout.activity_term_of_use);
	}

	@Override
	protected void initViews() {
	}
}
