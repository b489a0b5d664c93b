/*
 * Checks that the share page loads ShareHelper's sharer URL with the given link appended, reading
 * the loaded URL back through Robolectric's shadow WebView.
 */
package com.ucweb.master.share.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ucweb.master.share.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharePageTest
{
	/** The link handed in, which comes URL-encoded, is what the sharer gets. */
	@Test
	public void sharesTheLinkItIsGiven()
	{
		final FacebookSharePage page = new FacebookSharePage(RuntimeEnvironment.getApplication());
		page.setShareLink("https%3A%2F%2Fexample.org%2Foffer");
		page.loadSharePage();
		// The expected URL is a plain concatenation, so the page must append the already encoded
		// link without encoding it a second time.
		assertEquals(ShareHelper.facebookSharerUrl + "https%3A%2F%2Fexample.org%2Foffer", shadowOf(page.webView).getLastLoadedUrl());
	}
}
