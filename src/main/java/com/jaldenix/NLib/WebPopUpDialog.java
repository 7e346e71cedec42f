/*
 * Shows the URL extra in a WebView sized by the WIDTH and HEIGHT extras, which fall back to
 * MATCH_PARENT when absent.
 */
package com.jaldenix.NLib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A web page in a window of WIDTH x HEIGHT over the game (a dialog theme in the manifest). Back
 * closes it.
 */
public class WebPopUpDialog extends Activity
{
	private static String TAG = "WebPopUpDialog";

	private WebView m_WebView;

	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires window features before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String url = getIntent().getStringExtra("URL");
		int width = getIntent().getIntExtra("WIDTH", ViewGroup.LayoutParams.MATCH_PARENT);
		int height = getIntent().getIntExtra("HEIGHT", ViewGroup.LayoutParams.MATCH_PARENT);
		DEBUG_LOG("onCreate: " + url + " " + width + "x" + height);

		m_WebView = new WebView(this);
		// A plain WebViewClient keeps followed links inside this WebView.
		m_WebView.setWebViewClient(new WebViewClient());
		setContentView(m_WebView, new ViewGroup.LayoutParams(width, height));
		// Sizes the window itself; the layout params above size only the view in it.
		getWindow().setLayout(width, height);
		m_WebView.loadUrl(url);
	}
}
