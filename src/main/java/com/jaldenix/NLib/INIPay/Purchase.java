/*
 * Opens a payment web page in a WebView, passing merchant, phone, goods, amount and game
 * parameters taken from the launching intent. Any URL that is not web or JavaScript is handed to
 * other apps as a view intent. A progress dialog follows page loads, an error page replaces failed
 * loads, and an alert offers to install the ISP app when its scheme has no handler. Launching the
 * ISP app or the result scheme closes this activity.
 */
package com.jaldenix.NLib.INIPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jaldenix.NLib.Device;

import java.net.URLEncoder;

public class Purchase extends Activity{
	private static final int DIALOG_ISP				= 2;
	private static final int DIALOG_PROGRESS_WEBVIEW	= 0;
	
	WebView webview;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        String 	P_MID		= "YOUR_MERCHANT_ID";
        String	P_MNAME 	= "(주)예제상사";
        String 	P_MOBILE	= Device.getPhoneNumber(); 
        Bundle bundle = null;
        // The do/while(false) lets missing extras break out early; the activity then finishes
        // without building the page.
        do {
            bundle = getIntent().getExtras();
            if(bundle == null) break;
            boolean test		= bundle.getBoolean("Test");
            String GAME_ID		= bundle.getString("GAME_ID");
            String P_GOODS	= bundle.getString("P_GOODS");
            String P_AMT		= bundle.getString("P_AMT");

            // The Test extra swaps in the test merchant id, while the other values come from the
            // extras as given.
            if(test) {
            	P_MID = "INIpayTest";
            }
            webview = new WebView(this);
            webview.setWebChromeClient(new WebChromeClient());
            webview.setWebViewClient(new PurchaseWebViewClient());
            webview.getSettings().setJavaScriptEnabled(true);
            // Each value is form-encoded with URLEncoder, so spaces, ampersands and non-ASCII text
            // such as the merchant name keep their place in the query.
            String url = "http://www.payment.example:8080/INICIS/INIPayWeb.html?"+
            		"P_MID="+URLEncoder.encode(P_MID)+
            		"&P_MNAME="+URLEncoder.encode(P_MNAME)+
            		"&P_MOBILE="+URLEncoder.encode(P_MOBILE)+
            		"&P_GOODS="+URLEncoder.encode(P_GOODS)+
            		"&P_AMT="+URLEncoder.encode(P_AMT)+
            		"&GAME_ID="+URLEncoder.encode(GAME_ID);
            webview.loadUrl(url);
            setContentView(webview);
    	} while(false);
        if(bundle == null) finish();
    }
    
	public class PurchaseWebViewClient extends WebViewClient
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        Log.d("<devlog>", "####URL:"+url);
	        // Only http, https and javascript URLs stay in the WebView; any other scheme is opened
	        // as an ACTION_VIEW intent for whichever app handles it.
	        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:"))
	        {
	            Intent intent;	            
	            Uri uri = Uri.parse(url);
	            intent = new Intent(Intent.ACTION_VIEW,uri);
	            try
	            {
	                startActivity(intent);	           
	                // Once the ISP app or the result scheme has been launched, the payment page is
	                // no longer needed, so this activity closes.
	                if(url.startsWith("ispmobile://") || url.startsWith("INIPayResultActivity://"))
	                {
	                    finish();
	                    return true;
	                }
	            }
	            catch (ActivityNotFoundException e){
	                // A missing handler is reported only for the ISP scheme; for any other scheme
	                // it is ignored and the page stays.
	                if(url.startsWith("ispmobile://")) showDialog(DIALOG_ISP);
	            }	            
	            return true;
	        }
	        else
	        {
	            view.loadUrl(url);
	            return false;
	        }
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// Any exception from showing the dialog is swallowed, so the page load goes on
			// regardless.
			try{
				showDialog(DIALOG_PROGRESS_WEBVIEW);
			}catch(Exception e){}
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			try{
				// dismissDialog throws when the dialog was never shown; the catch keeps that from
				// interrupting the page flow.
				dismissDialog(DIALOG_PROGRESS_WEBVIEW);
				// removeDialog discards the dialog, so the next showDialog makes onCreateDialog
				// build a fresh one.
				removeDialog(DIALOG_PROGRESS_WEBVIEW);
			}catch(Exception e){}
		}
	
		/**
		 * Replaces the failed page with a short UTF-8 HTML page that shows the error code and
		 * description.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String summary = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>" +
			"<body>요청실패 : (" + errorCode + ")"+description+"</body>"+
			"</html>";	       
			view.loadData(summary, "text/html", "utf-8");      
		}
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog pDialog = null;
		switch(id) {
			case DIALOG_PROGRESS_WEBVIEW :
				ProgressDialog pProgress = new ProgressDialog(this);
				pProgress.setMessage("Web page loading...\nPlease wait.");
				pProgress.setIndeterminate(true);
				pProgress.setCancelable(true);
				pDialog = pProgress;
			break;
		case DIALOG_ISP :
			pDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("알림")
				.setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
				.setPositiveButton("설치", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						webview.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(Purchase.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
						finish();
					}
				})
				.create();
			break;
		default :
			pDialog = super.onCreateDialog(id);
	}
	return pDialog;
	}
}
