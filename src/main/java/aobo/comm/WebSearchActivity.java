/*
 * Shows Google search results for the SEARCH_KEY extra in an in-app WebView, with JavaScript and
 * zoom on and the key as title.
 */
package aobo.comm;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.URLEncoder;

public class WebSearchActivity extends AppCompatActivity {

	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_search);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mWebView = findViewById(R.id.web_search_view);
		// A plain WebViewClient keeps link clicks inside this WebView instead of opening another
		// app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setClickable(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		String searchKey = getIntent().getStringExtra("SEARCH_KEY");
		setTitle(searchKey);

		try {
			// Encoding makes the key URL-safe, e.g. "red apple" becomes "red+apple"; if it throws,
			// the raw key is appended instead.
			String encodeStr = URLEncoder.encode(searchKey, "utf-8");
			mWebView.loadUrl("http://www.google.com/search?q=" + encodeStr);
		} catch (Exception e) {
			mWebView.loadUrl("http://www.google.com/search?q=" + searchKey);

		}
	}
}
