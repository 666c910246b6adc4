/*
 * Binds forum posts to rows of thread_post_list_item. buildViewHolder looks up each row's widgets
 * once and sets up its WebView. fillView then picks one of two displays: a plain text notice for
 * deleted or ignored posts, or a WebView page built from the post HTML. It also sizes a one-row
 * attachment grid and wires moderation checkboxes, profile and sub-comment taps, and event
 * details. After a page loads, a JavaScript bridge reports the content height so the WebView can
 * be re-wrapped to fit. The thread and page from the constructor or setThread, plus the forum
 * password, feed onClick, which records the last-read post and opens it.
 */
package com.ixvetec.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PostEvent;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class ShowThreadItemViewAdapter extends ViewAdapter<Post> implements View.OnClickListener {
	/**
	 * Alpha applied to the row background of deleted posts: 153 of 255, about 60 percent opacity.
	 */
	private static final int BACKGROUND_ALPHA_POST_DELETED = 153;
	private final String CSS_STYLE;
	/**
	 * Screen density shared by every adapter instance; each height report from a page overwrites
	 * it just before use.
	 */
	private static float dens;

	/**
	 * Opening html, head and style markup with CSS_STYLE inlined, built per instance in the
	 * constructor; HTML_AFTER_CONTENT closes body and html.
	 */
	private final String HTML_BEFORE_CONTENT;

	private static final String HTML_AFTER_CONTENT = "</body></html>";

	/**
	 * Holds one row's widgets so fillView can rebind recycled rows without repeating findViewById.
	 */
	protected class ViewHolder extends BaseViewHolder<Post> {

        TextView postDate;

        TextView username;
        ImageView avatar;


        ImageView hasAttach;
        ViewGroup attachList;
        ViewGroup attachImageList;
        ViewGroup attachOtherList;
        ViewGroup attachApprovalList;
        TextView attachimages;
        TextView attachothers;
        TextView attachapproval;

        WebView dataWebView;
        TextView countComment;
        TextView dataText;

        CheckBox moderateForum;

        public View itemLayout;

        GridView attachmentsGridView;
        boolean hasSignature;
        boolean hasHtmlContent;
        /**
         * Set in fillView for posts that are neither deleted nor ignored; showContent reads it to
         * show or hide the attachment grid.
         */
        boolean hasAttachments;

        LinearLayout eventRoot;
        TextView eventStartDate;
        TextView eventEndDate;
        TextView eventLocation;
        LinearLayout eventEndDateRoot;
	}

	private DownloadImageListener _downloadListener;
	private Thread _parentThread;
	private int _page;
    /**
     * In moderate mode a tap anywhere on the row is forwarded to its checkbox, so the checkbox
     * listener updates the post's moderation flag.
     */
    private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox) v.findViewById(R.id.thread_checkbox);
            c.performClick();
        }
    };
    /**
     * Optional outside listener told after a post's moderation flag changes; may be null.
     */
    private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;
    private boolean moderateMode;

	public ShowThreadItemViewAdapter(Activity context, DownloadImageListener downloadListener, Thread parentThread, CompoundButton.OnCheckedChangeListener checkedListener) {
		super(R.layout.thread_post_list_item, context);
		moderateModeOnCheckedParentListener = checkedListener;
		_downloadListener = downloadListener;
		_parentThread = parentThread;

		// Bundled bbcode.css plus rules that center images and cap images and links at 95 percent
		// width, so wide content does not overflow the narrow WebView.
		CSS_STYLE = StringUtils.getAssetAsString(getContext(), "bbcode.css") +
				"img{align:left;width:auto;height:auto;position: relative;top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 95%;}" +
				"a:link{display:inline-block;max-width:95%;}";
		HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">" + CSS_STYLE + 
				"</style></head><body>";
	}

	@Override
	protected BaseViewHolder<Post> buildViewHolder(View convertView) {
		ViewHolder postHolder = new ViewHolder();

		postHolder.username = (TextView) convertView.findViewById(R.id.username_text);
		postHolder.postDate = (TextView) convertView.findViewById(R.id.date_text);
		
		postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		postHolder.hasAttach = (ImageView) convertView.findViewById(R.id.has_attach);
		postHolder.attachList = (ViewGroup) convertView.findViewById(R.id.post_attach_data);
		postHolder.attachImageList = (ViewGroup) convertView.findViewById(R.id.post_attach_images_data);
		postHolder.attachimages = (TextView) convertView.findViewById(R.id.post_attach_images);
		postHolder.attachOtherList = (ViewGroup) convertView.findViewById(R.id.post_attach_other_data);
		postHolder.attachothers = (TextView) convertView.findViewById(R.id.post_attach_other);
		postHolder.attachApprovalList = (ViewGroup) convertView.findViewById(R.id.post_attach_pending_data);
		postHolder.attachapproval = (TextView) convertView.findViewById(R.id.post_attach_pending);
		postHolder.moderateForum = (CheckBox) convertView.findViewById(R.id.thread_checkbox);
		postHolder.itemLayout = convertView.findViewById(R.id.item_layout);
		postHolder.countComment = (TextView) convertView.findViewById(R.id.count_text);
		postHolder.dataWebView = (WebView) convertView.findViewById(R.id.post_data);
		
		 postHolder.dataWebView.getSettings().setDomStorageEnabled(true);
	      // Disable geolocation
	      postHolder.dataWebView.getSettings().setGeolocationEnabled(false);
	      // Disable database storage APIs
	      postHolder.dataWebView.getSettings().setDatabaseEnabled(false);
	      // Enable JavaScript
	      postHolder.dataWebView.getSettings().setJavaScriptEnabled(true); 
	      postHolder.dataWebView.getSettings().setSupportMultipleWindows(false);
	      postHolder.dataWebView.getSettings().setSupportZoom(false);
	      postHolder.dataWebView.getSettings().setLoadsImagesAutomatically(true);
	      postHolder.dataWebView.getSettings().setAppCacheEnabled(false);
	      
	      	// Single-column layout reflows text to the view width; scrollbars are off because the
	      	// view is sized to its full content height.
	      	postHolder.dataWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			postHolder.dataWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	      postHolder.dataWebView.setHorizontalScrollBarEnabled(false);
	      postHolder.dataWebView.setVerticalScrollBarEnabled(false);
		
			postHolder.dataText = (TextView) convertView.findViewById(R.id.post_data_text);
		

		postHolder.attachmentsGridView = (GridView) convertView.findViewById(R.id.attachments_gridview);
		
		
		postHolder.eventRoot = (LinearLayout) convertView.findViewById(R.id.post_event);
		postHolder.eventStartDate = (TextView) convertView.findViewById(R.id.tv_event_startdate);
		postHolder.eventEndDate = (TextView) convertView.findViewById(R.id.tv_event_enddate);
		postHolder.eventLocation = (TextView) convertView.findViewById(R.id.tv_event_location);
		postHolder.eventEndDateRoot = (LinearLayout) convertView.findViewById(R.id.ll_event_enddate);
		

		return postHolder;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected View fillView(final Post post, BaseViewHolder<Post> baseViewHolder, View view) {
		final ViewHolder postHolder = (ViewHolder) baseViewHolder;

		// Every bind sets the alpha, so a recycled row that last showed a deleted post returns to
		// full opacity.
		postHolder.itemLayout.getBackground().setAlpha(post.isDeleted() ? BACKGROUND_ALPHA_POST_DELETED : 255);

		// Deleted posts show either a generic notice or the name of the deleting user, and skip
		// the WebView entirely.
		if (post.isDeleted()) {
			String userName = post.getDel_username();
			postHolder.dataText.setText("");
			if (StringUtils.isEmpty(userName)) {
				postHolder.dataText.setText(getContext().getString(R.string.post_deleted));
				showOnlyTextContent(postHolder);
			
			} else {
				postHolder.dataText.setText(String.format(getContext().getString(R.string.post_deleted_by), userName));
				showOnlyTextContent(postHolder);
			}
		} else  if ("postbit_ignore".equalsIgnoreCase(post.getPostbit_type())){
				postHolder.dataText.setText(getContext().getString(R.string.ignoreduser_message_hidden, ""+post.getUsername()));
				showOnlyTextContent(postHolder);
		} else {

			postHolder.hasAttachments = hasAttachments(post);
			// The page is framed by the shared header and footer, and YouTube iframes are swapped
			// for poster links before loading.
			String html = HTML_BEFORE_CONTENT + convertIframeVideoToThumbnail(getHtmlContent(post))
					+ HTML_AFTER_CONTENT;

			// The forum URL with a trailing slash is the base, so relative links and image paths
			// in the post resolve against the forum.
			postHolder.dataWebView.loadDataWithBaseURL(NetworkConfig.getSafeForumURL(getContext().getApplicationContext()) + "/", html, "text/html", "utf-8", null);
			
			// Shrinks the web view to its content once the page reports its rendered height
			postHolder.dataWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void processHeight(final float height){

						DisplayMetrics dm = new DisplayMetrics();
						Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						display.getMetrics(dm);
						dens = dm.density;

						// height arrives in CSS pixels. Example: 300 at density 2.0 gives 600
						// physical pixels and a threshold of 720, so a view 900 pixels tall is
						// re-wrapped and one 700 pixels tall is left alone.
						final int heightpx = Math.round(height);

					final int scaledHeightpx = (int) (heightpx * dens);
					final int extraHeightpx = (int) (scaledHeightpx*1.2);

					// This bridge runs on the web view's own thread; the height is read on the UI thread, where layout sets it.
					((Activity)getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Setting height 0 and GONE, then WRAP_CONTENT and VISIBLE, forces a
							// fresh measure so a row still sized for an earlier, taller post
							// shrinks to the new content.
							if(postHolder.dataWebView.getHeight()>extraHeightpx){
								postHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
								postHolder.dataWebView.setVisibility(View.GONE);
								postHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								postHolder.dataWebView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, "ShowThreadItemViewAdapter");
			
				
		    postHolder.dataWebView.setWebViewClient(new VbLinksWebClient(){

				@Override
				public void onPageFinished(WebView webView, String url) {
					// This toggle also makes the WebView visible again on a row last used for a
					// deleted or ignored post, since showContent does not.
					webView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// Asks the page for its rendered body height; the object name here must match
					// the name passed to addJavascriptInterface.
					webView.loadUrl("javascript:ShowThreadItemViewAdapter.processHeight(document.body.getBoundingClientRect().height)");

					super.onPageFinished(webView, url);
				}
		    	
		    });
		    
			if (postHolder.hasAttachments) {
				// Lays the attachments out in one row: one column per attachment, 90 dp wide with
				// 10 dp spacing, 100 dp per item. Example: 3 attachments at density 2.0 give a 600
				// px grid of 180 px columns with 20 px gaps.
				int size = getAttachments(post).size();
				int width = 90;
				int spacing = 10;

				DisplayMetrics dm = new DisplayMetrics();
				Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				display.getMetrics(dm);
				float density = dm.density;

				int totalWidth = (int)(size*100*density);
				int singleItemWidth = (int)(width * density);
				int horSpacing = (int)(spacing * density);
				
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)postHolder.attachmentsGridView.getLayoutParams(); 
				linearParams.width = totalWidth;
				postHolder.attachmentsGridView.setLayoutParams(linearParams);
				
				postHolder.attachmentsGridView.setColumnWidth(singleItemWidth);
				postHolder.attachmentsGridView.setHorizontalSpacing(horSpacing);
				postHolder.attachmentsGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				postHolder.attachmentsGridView.setNumColumns(size);
				// The grid gets a new adapter on each bind, so a recycled row does not keep
				// another post's attachments.
				postHolder.attachmentsGridView.setAdapter(new AttachmentListAdapter((Activity)getContext(), _downloadListener, getAttachments(post)));
			}
			

			showContent(postHolder);
		}

		postHolder.postDate.setText(post.getLongFormattedPostDate());
		postHolder.username.setText(post.getUsername());

		postHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);
		// The avatar loads asynchronously into this row's ImageView through the shared image
		// cache.
		ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), _downloadListener, postHolder.avatar);

		if (moderateMode) {
			view.setOnClickListener(moderateModeOnClickListener);
            // Clearing the listener before setChecked stops the recycled checkbox from firing the
            // listener of the post it showed before, which would write this state into that post.
            postHolder.moderateForum.setOnCheckedChangeListener(null);
            postHolder.moderateForum.setChecked(post.isCheckedForModerate());
            postHolder.moderateForum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    post.setCheckedForModerate(isChecked);
                    if (moderateModeOnCheckedParentListener != null) {
                    	moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            // Attachment text lists appear only in moderate mode; each of the three sections hides
            // itself when its flag is false.
            if (!post.hasAttachments() && !post.hasModeratedAttachments()) {
                postHolder.attachList.setVisibility(View.GONE);
            } else {
                postHolder.attachList.setVisibility(View.VISIBLE);
                fillAttachments(post.hasModeratedAttachments(), post.getModeratedattachments(),
                        postHolder.attachApprovalList, postHolder.attachapproval);
                fillAttachments(post.hasImageAttachments(), post.getAllImageAttachments(),
                        postHolder.attachImageList, postHolder.attachimages);
                fillAttachments(post.hasOtherAttachments(), post.getOtherattachments(),
                        postHolder.attachOtherList, postHolder.attachothers);
            }
        } else {
            postHolder.attachList.setVisibility(View.GONE);
            // Outside moderate mode a row tap opens the post through onClick.
            view.setOnClickListener(this);
        }

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeaderClicked(post.getUserid());
			}
		};
		postHolder.avatar.setOnClickListener(listener);
		postHolder.username.setOnClickListener(listener);

		// The comment count badge shows only for replies with at least one comment; the root post
		// never shows it.
		postHolder.countComment.setVisibility(post.getCommentCount() > 0 && !post.isRootPost() ? View.VISIBLE : View.GONE);
		postHolder.countComment.setText(String.valueOf(post.getCommentCount()));
		postHolder.countComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavigationActivityHelper.startSubComment(getContext(), post);
			}
		});

		// An empty listener makes the event block clickable, so taps on it are consumed there
		// instead of reaching the row's listener.
		postHolder.eventRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		setEventData(postHolder, post);
		
		return view;
	}
	
	/**
	 * Shows start date, optional end date and location when the post has event data, and otherwise
	 * hides the block so recycled rows do not keep old values.
	 */
	public void setEventData(ViewHolder viewHolder, Post post) {
	
		if (post.getPostEvents() != null) {
			viewHolder.eventRoot.setVisibility(View.VISIBLE);
			viewHolder.eventStartDate.setText(String.valueOf(PostEvent.getDate(post.getPostEvents().getEventStartDate())));
			// An end date of zero or less counts as none, so its row is hidden.
			if (post.getPostEvents().getEventEndDate() <= 0) {
				viewHolder.eventEndDateRoot.setVisibility(View.GONE);
			} else {
				viewHolder.eventEndDateRoot.setVisibility(View.VISIBLE);
				viewHolder.eventEndDate.setText(String.valueOf(PostEvent.getDate(post.getPostEvents().getEventEndDate())));
			}
			viewHolder.eventLocation.setText(String.valueOf(post.getPostEvents().getLocation()));
		} else {
			viewHolder.eventRoot.setVisibility(View.GONE);
		}
	}

	public void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(getContext(), userId);
	}

	/**
	 * Builds a newline-separated listing with the name and size of each attachment and sets it on
	 * view. When showAttach is false, layout is hidden and the text of view is left as it was.
	 */
	private void fillAttachments(boolean showAttach, List<Attachment> list, ViewGroup layout, TextView view) {
        if (showAttach) {
            SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
            for(Iterator<Attachment> iterator = list.iterator(); iterator.hasNext();) {
                Attachment attachment = iterator.next();
                // Sizes with a decimal point are labelled KB and others bytes: "512" reads "512
                // bytes", "12.5" reads "12.5 KB".
                String sizeUnit = ((attachment.getFilesize().indexOf(".") < 0) ? "bytes" : "KB");
                // The filename is HTML-decoded so entities in it show as characters.
                String file = Html.fromHtml(attachment.getFilename()).toString();

                String filename = String.format("%s (%s %s)%s", file,
                        attachment.getFilesize(), sizeUnit, iterator.hasNext() ? "\n" : "");
                linkBuilder.append(filename);

                if (attachment.getUrl() != null) {
                    // Pattern.LITERAL keeps regex characters in file names from being interpreted.
                    // Linkify prefixes the attachment URL, passed as the scheme, to each match of
                    // the name in the text built so far.
                    Linkify.addLinks(linkBuilder, Pattern.compile(file, Pattern.LITERAL), attachment.getUrl());
                    addLinkMovementMethod(view);
                }
            }
            view.setText(linkBuilder);
        }

        layout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
    }
	
	/**
	 * Installs LinkMovementMethod only when none is set and the view allows clickable links, so
	 * the Linkify spans respond to taps.
	 */
	private final void addLinkMovementMethod(TextView t) {
        MovementMethod m = t.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (t.getLinksClickable()) {
                t.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

	@Override
	public void onClick(View view) {
		if (_parentThread != null) {
			// getData maps the tapped row view back to its post.
			Post post = getData(view);
			if (!post.isDeleted() && !"postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
				LastReadPostHelper.setLastReadPost(getContext(), _parentThread.getThreadid(), _page,
						post.getPostid());

				Intent in = new Intent(getContext(), ForumPostActivity.class);
				in.putExtra(Post.class.getName(), post);
				in.putExtra(ForumPostsList.INTENT_EXTRA_THREAD, _parentThread);
				in.putExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS, forumPass);

				getContext().startActivity(in);
			}

		}
	}
	
	public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
    }

	public boolean isModerateMode() {
		return moderateMode;
	}

	/**
	 * The page number is kept only for the last-read record written in onClick.
	 */
	public void setThread(Thread thread, int page) {
		this._parentThread = thread;
		this._page = page;
	}
	
	private boolean hasInlineAttachments(Post post) {
		// Prefixing "" turns a null message into "null", which lacks the tag, so null yields false
		// instead of throwing.
		String messageBbcode = ""+post.getMessage_bbcode();
		return messageBbcode.toLowerCase().contains("[/attach]");
	}

	private String forumPass;
	public void setForumPass(String forumPass) {
		this.forumPass = forumPass;
	}

	/**
	 * Hides the plain text view and shows the grid only when the post has attachments; the WebView
	 * itself is made visible in onPageFinished.
	 */
	private void showContent(ViewHolder viewHolder) {
			viewHolder.dataText.setVisibility(View.GONE);
		if (viewHolder.hasAttachments) {
			viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.attachmentsGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Public entry point for callers holding only the row view; the holder comes from
	 * getViewHolder.
	 */
	public void showContent(View convertView) {
		ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView);
		showContent(viewHolder);
	}

	/**
	 * Used for deleted and ignored posts, leaving only the text view visible.
	 */
	private void showOnlyTextContent(ViewHolder viewHolder) {
		viewHolder.dataText.setVisibility(View.VISIBLE);
		viewHolder.dataWebView.setVisibility(View.GONE);
		viewHolder.attachmentsGridView.setVisibility(View.GONE);
	}

	// Replaces embedded YouTube iframes with a poster image linking to the video
	private String convertIframeVideoToThumbnail(String html) {
			// Matches an http, https or www URL; the first match inside a YouTube iframe becomes
			// the link target.
			Pattern p = Pattern.compile("\\(?\\b(https?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
		    String thumbnail = "<img src=\"file:///android_asset/default_video_poster.png\"/> ";

		    // Walks each "<iframe" in order. An iframe with no closing tag stops the scan, and
		    // iframes without youtube.com are kept as they are.
		    int i = html.indexOf("<iframe");
		    while(i >= 0){
		    	int end= html.indexOf("</iframe>", i);
		    	if (end < 0) {
		    		break;
		    	}
		    	String iframe = html.substring(i, end+"</iframe>".length());
		    	
		    	if(i >= 0){
		    		Matcher m = p.matcher(iframe);
		    		boolean isyoutube = iframe.contains("youtube.com") && m.find();
		    		if(isyoutube){
					    String url = m.group();
					    if(!url.startsWith("http://") && !url.startsWith("https://")){
					    	url = "http://" + url;
					    }
					    String converted = 
					    	"<a href=\"" + url + "\">" +
						    	thumbnail + 
					    	"</a>";
					    html = html.substring(0, i) + converted + html.substring(end+"</iframe>".length());
		    		}
		    	}
		    	// Resuming at i+1 skips the replacement just inserted, which holds no iframe tag.
		    	i = html.indexOf("<iframe", i+1);
		    }

		return html;
	}

	protected boolean hasHtmlContent(Post data) {
		return data.getMessage() != null || data.getLinkAttachment() != null;
	}

	protected boolean hasAttachments(Post data) {
		return data.hasAttachments();
	}

	@TargetApi(9)
	protected boolean hasSignature(Post data) {
		// String.isEmpty needs API level 9, hence the TargetApi annotation.
		return data.getSignature() != null && !data.getSignature().isEmpty();
	}

	protected List<Attachment> getAttachments(Post data) {
		return data.getAttachments();
	}

	protected String getHtmlContent(Post data) {
		

		// Prefers the HTML message and falls back to the plain-text one; a link attachment's own
		// HTML is appended after a line break.
		String message = data.getMessage() != null ? data.getMessage() : data.getMessage_plain();

		if (data.getLinkAttachment() != null) {
			return message + "<br>" + data.getLinkAttachment().toHtml();
		} else {
			return message;
		}
	}

	protected String getSignature(Post data) {
		// The signature is set off from the post by a horizontal rule.
		return "<hr/>" + data.getSignature();
	}

	protected String getTextContent(Post data) {
		return data.getMessage_plain();
	}

}
