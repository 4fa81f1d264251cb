/*
 * Builds a dialog from R.layout.timer and shows it as soon as it is constructed; the dialog's
 * close button dismisses it. The class extends View only so it can call inflate with the given
 * context.
 */
package com.pelvitec.shivatone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class instructiondialog extends View{
	public instructiondialog(Context context) {
		super(context);
		con = context;

		dialog = new Dialog(con);
		view = inflate(con, R.layout.timer,null);

		dialog.setContentView(view);

		closebutton = view.findViewById(R.id.close);
		closebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog.dismiss();	
			}
		});

		dialog.show();
	
	}

	// **********************Instance Variables*****************************//
	Dialog dialog;
	Context con;
	View view;
	Button closebutton;

}
