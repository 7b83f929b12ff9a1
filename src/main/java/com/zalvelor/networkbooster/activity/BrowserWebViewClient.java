/*
 * Sends each link the user follows in BrowserActivity's WebView back to that view or to a mail
 * app. The progress bar is reset at the start of every such navigation.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
	private BrowserWebViewClient(BrowserActivity a) {
		browserActivity = a;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview,String s)
    {
		browserActivity.progressBar.setProgress(0);
		
		// A mailto link becomes an ACTION_SEND intent carrying the recipient, subject, cc and
		// body, and then the current page is reloaded. Any other URL is loaded in the same
		// WebView.
		if(s.startsWith("mailto:")){
			
			MailTo mt=MailTo.parse(s);
    		Intent i = new Intent(android.content.Intent.ACTION_SEND);
    		i.setType("text/plain");
    		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mt.getTo()});  
    		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());  
    		// When the link has no cc, EXTRA_CC gets null rather than a one-element array holding
    		// null.
    		i.putExtra(android.content.Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});  
    		i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());  
    		browserActivity.startActivity(i);  
    		webview.reload();
		}else{
			
			webview.loadUrl(s);
		}
        
        // Returning true means the URL was handled here, so the WebView does not load it a second
        // time.
        return true;
    }
	
	
	@Override
	public final void onPageFinished(WebView webview, String s)
    {
		
        super.onPageFinished(webview, s);
    }
	
	final BrowserActivity browserActivity;
	

	BrowserWebViewClient(BrowserActivity a, byte byte0) {
		this(a);

	}

}
