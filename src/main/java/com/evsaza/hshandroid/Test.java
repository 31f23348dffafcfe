/*
 * Reads three saved dimension strings from the DISTENCE_INFO preferences, shows each in its own
 * TextView and logs them.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

public class Test extends AppCompatActivity {
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_test );
		TextView heigh = findViewById ( R.id.heigh );
		TextView widt = findViewById ( R.id.widt );
		TextView lengh = findViewById ( R.id.lengh );

        SharedPreferences prefLogIn = getSharedPreferences ( "DISTENCE_INFO", Context.MODE_PRIVATE );
		// A key that was never saved returns null; setText then shows empty text, while
		// String.valueOf logs it as "null".
		String height = prefLogIn.getString ( "height", null );
		String width = prefLogIn.getString ( "width", null );
		String length = prefLogIn.getString ( "length", null );

		heigh.setText ( height);
		widt.setText ( width );
		lengh.setText ( length);
		Log.d ( "*********", String.valueOf ( height ));
		Log.d ( "*********", String.valueOf ( width ));
		Log.d ( "*********", String.valueOf ( length ));

	}
}
