package com.ixvetec.util.bbcode;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Renders message text into text views: HTML as it is, BBCode after turning its tags into HTML.
 */
public class HtmlHelper {

	/** pairs of BBCode pattern (case-insensitive, across lines) and HTML replacement. */
	private static final String[][] BBCODE_TO_HTML = {
			{ "\\[b\\](.*?)\\[/b\\]", "<b>$1</b>" },
			{ "\\[i\\](.*?)\\[/i\\]", "<i>$1</i>" },
			{ "\\[u\\](.*?)\\[/u\\]", "<u>$1</u>" },
			{ "\\[s\\](.*?)\\[/s\\]", "<strike>$1</strike>" },
			{ "\\[color=\"?([#\\w]+)\"?\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>" },
			{ "\\[size=\"?\\d+\"?\\](.*?)\\[/size\\]", "$1" },
			{ "\\[font=[^\\]]*\\](.*?)\\[/font\\]", "$1" },
			{ "\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>" },
			{ "\\[url=\"?([^\\]\"]+)\"?\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>" },
			{ "\\[email\\](.*?)\\[/email\\]", "<a href=\"mailto:$1\">$1</a>" },
			{ "\\[img\\](.*?)\\[/img\\]", "<a href=\"$1\">$1</a>" },
			{ "\\[video[^\\]]*\\](.*?)\\[/video\\]", "<a href=\"$1\">$1</a>" },
			{ "\\[quote=\"?([^\\];\"]+)[^\\]]*\\]", "<blockquote><b>$1:</b><br/>" },
			{ "\\[quote\\]", "<blockquote>" },
			{ "\\[/quote\\]", "</blockquote>" },
			{ "\\[(code|php|html|noparse|left|center|right|indent|list|highlight)[^\\]]*\\]", "" },
			{ "\\[/(code|php|html|noparse|left|center|right|indent|list|highlight)\\]", "" },
			{ "\\[\\*\\]", "<br/>&#8226; " },
			{ "\\n", "<br/>" } };

	/**
	 * Compiled once, in the same order as BBCODE_TO_HTML; index i of both arrays belongs together.
	 */
	private static final Pattern[] PATTERNS = new Pattern[BBCODE_TO_HTML.length];

	static {
		for (int i = 0; i < BBCODE_TO_HTML.length; i++) {
			// DOTALL lets a tag pair span lines, and case-insensitive matching takes [B] as well
			// as [b].
			PATTERNS[i] = Pattern.compile(BBCODE_TO_HTML[i][0], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
	}

	/**
	 * Shows the HTML text in the view with clickable links; null shows nothing.
	 */
	public static void htmlToView(TextView view, String html) {
		// A null text is shown as empty rather than passed to Html.fromHtml.
		view.setText(Html.fromHtml(html == null ? "" : html));
		// Makes the <a> links that the BBCode and HTML produce respond to taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Shows the BBCode text in the view, formatted.
	 */
	public static void bbCodeToView(TextView view, String bbCode) {
		htmlToView(view, bbCodeToHtml(bbCode));
	}

	/**
	 * Turns BBCode into HTML; the text's own markup characters are escaped first.
	 */
	private static String bbCodeToHtml(String bbCode) {
		if (bbCode == null) {
			return "";
		}
		// Escaping has to come before the patterns: markup typed in the message stays text, while
		// the tags the replacements add are left as real HTML.
		String html = bbCode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		for (int i = 0; i < PATTERNS.length; i++) {
			// Each pattern runs on the output of the one before it, in array order, so nested
			// pairs of different tags such as [b][i]x[/i][/b] resolve.
			html = PATTERNS[i].matcher(html).replaceAll(BBCODE_TO_HTML[i][1]);
		}
		return html;
	}
}
