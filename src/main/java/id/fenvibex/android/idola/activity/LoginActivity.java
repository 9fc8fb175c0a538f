/*
 * Logs a user in at the URL in httpUrl and opens the home screen. The login button first checks
 * for a connected network, then runs validate on both fields, then calls getLoginRequest, which
 * posts them. On a "success" reply the user data goes into the home intent and into the session,
 * and every failure ends in showAlert. The help text is also a phone number that is dialled when
 * tapped, and Back sends the task to the background instead of closing.
 */
package id.fenvibex.android.idola.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvibex.android.enums.ActionMethod;
import com.fenvibex.android.enums.RequestInfo;
import com.fenvibex.android.manager.ConnectionManager;
import com.fenvibex.android.manager.listeners.ConnectionListener;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.manager.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends AppCompatActivity {
	
	// JSON Node names
		private static final String TAG_ID = "id";
		/**
		 * These keys, together with TAG_ID above, are read from the "data" object of a successful
		 * login reply.
		 */
		private static final String TAG_USERNAME = "username";
		private static final String TAG_FULLNAME = "fullname";
		private static final String TAG_NIK = "nik";
		private static final String TAG_USERGROUP = "usergroup";
		private static final String TAG_DATA = "data";
		// response message
		private static final String TAG_MESSAGE = "message";
		
		
	TextView callNum;
	EditText etUsername;
	EditText etPassword;
	private SessionManager session;
	private String httpUrl = "https://api.courier.example/courier/logincourier";
	/**
	 * This activity, used as the context for the home intent and the connectivity service.
	 */
	Context ctx = this;
	/**
	 * Holds the "data" object of the last successful reply; null before one arrives.
	 */
	JSONObject userData = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the action bar before the layout is set.
		setCustomLayout();
		setContentView(R.layout.activity_login);
		
		Button loginBtn = (Button) findViewById(R.id.buttonLogin);
		callNum = (TextView)findViewById(R.id.help2);
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds only the
		// underline.
		callNum.setPaintFlags(callNum.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
	    etUsername= (EditText)findViewById(R.id.loginParam1);
	    etPassword = (EditText)findViewById(R.id.loginParam2);
	    
	    etUsername.setHint("username");
	    etPassword.setHint("password");
	    
	    // Session Manager
	  	session = new SessionManager(getApplicationContext());
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each check shows its own toast when it fails, so these returns need no message.
				if (!isConnectingToInternet()) {
					return;
				}
				
				// Checking for empty username and password
				if (!validate(etUsername, etPassword)) {
					return;
					
				} else {
					getLoginRequest(httpUrl, etUsername.getText().toString(),
							etPassword.getText().toString());
				}
				
			}
		}); 
		
		callNum.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission. The number is the help text, trimmed.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+ callNum.getText().toString().trim()));
				startActivity(callIntent);
			}
		});
	}
	
	// Validation
	public boolean validate(EditText etUsername, EditText etPassword) {
		// Both fields are always checked, so both toasts can appear. The result is true only for a
		// non-empty username and a password of 1 to 10 characters: "abc" passes and an
		// 11-character password fails.
		boolean valid = true;

		String username = etUsername.getText().toString();
		String password = etPassword.getText().toString();

		if (username.isEmpty()) {
			Toast.makeText(this, "Username is empty", Toast.LENGTH_SHORT)
					.show();

			valid = false;
		} else {
			// Clears any error marker on a valid field; this method never sets one.
			etUsername.setError(null);
		}

		if (password.isEmpty() || password.length() < 0
				|| password.length() > 10) {
			Toast.makeText(this,
					"Password length is between 0 and 10 alphanumeric characters",
					Toast.LENGTH_SHORT).show();

			valid = false;
		} else {
			etPassword.setError(null);
		}

		return valid;
	}
	
	/**
	 * Returns true as soon as the request starts; the result arrives later through the listener.
	 * The dialog cannot be cancelled, so it stays until a callback dismisses it.
	 */
	public boolean getLoginRequest(String url, String username, String password) {

		final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

		progressDialog.setCancelable(false);
		progressDialog.setTitle("Logging in...");
		progressDialog.show();
		ConnectionManager conn=new ConnectionManager(this);
		conn.addPostData("username", username);
		conn.addPostData("password", password);
		conn.setActionMethod(ActionMethod.POST);
		conn.setConnectionListener(new ConnectionListener() {
			
			@Override
			public void onRequestFailed(ConnectionManager connectionManager,int requestCode, RequestInfo info) {
				progressDialog.dismiss();
				showAlert("Login Failed","Connection Problem, Please Try Again.");
	        	
			}
			
			@Override
			public void onRequestComplete(ConnectionManager connectionManager,int requestCode, String resultString) {
				try {
					// Dismissed before parsing so it closes even when parsing throws.
					progressDialog.dismiss();
					JSONObject jsonObj = new JSONObject(resultString);
					if (jsonObj.getString("message").equals("success")){
						// All five keys must be present. A missing one throws and stops before the
						// session is saved or the home screen opens.
						userData = jsonObj.getJSONObject("data");
			        	
						//creating new intent to go to homepage 		
			        	Intent intent = new Intent(ctx, HomeActivity.class);
			        	
			        	//passing data to next page
			        	intent.putExtra("myname", userData.getString(TAG_USERNAME));
			        	// The user data is copied into the intent and the session before the home
			        	// screen starts.
			        	intent.putExtra("id_user", userData.getString(TAG_ID));
			        	intent.putExtra("full_name", userData.getString(TAG_FULLNAME));
			        	intent.putExtra("nik", userData.getString(TAG_NIK));
			        	intent.putExtra("usergroup", userData.getString(TAG_USERGROUP));
			        	
			        	session.createLoginSession(userData.getString(TAG_USERNAME), userData.getString(TAG_FULLNAME),
			        			userData.getString(TAG_ID),userData.getString(TAG_USERGROUP));
			        	
			        	
			        	startActivityForResult(intent, 0); 
							
					} else {
						// Any message other than "success" is reported as a wrong username or
						// password.
						showAlert("Login Failed","Invalid Username or Password");
					}
		        	
		        	
				} catch (JSONException e) {
					// Reached for a reply that is not JSON or lacks a key; it is reported as a
					// connection problem.
					e.printStackTrace();
					showAlert("Login Failed","Connection Problem, Please Try Again.");
				}
			}
		});
		
		conn.request(url);
		return true;
	}
	
	private void showAlert(String title, String message){
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
        // Setting Dialog Title
        alertDialogBuilder.setTitle(title);
 
        // Setting Dialog Message
        alertDialogBuilder.setMessage(message);
 
        // Setting Positive "Ok" Button
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            // The Ok button only closes the alert.
            public void onClick(DialogInterface dialog,int which) {
          
            }
        });
 
        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
     
    }
	
	/**
	 * Returns true as soon as any network reports CONNECTED. Otherwise, including when the
	 * connectivity service is null, it shows a toast and returns false.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT)
				.show();

		return false;
	}
	
	private void setCustomLayout(){
		getSupportActionBar().hide();
				
	}
	
	@Override
	public void onBackPressed() { 
	   // Keeps this activity alive and moves the whole task to the background.
	   moveTaskToBack(true);
	}
}
