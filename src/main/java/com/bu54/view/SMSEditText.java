/*
 * An EditText that only forwards the three standard constructors and adds no behaviour of its own.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SMSEditText extends EditText{

	public SMSEditText(Context context) {
        super(context); 
	}

	public SMSEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SMSEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
