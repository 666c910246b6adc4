package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogWithAttachmentViewAdapter;

/**
 * This activity shows a single blog entry.
 *
 */
public class BlogActivity extends BaseActivity {

	private static final String TAG = BlogActivity.class.getSimpleName();
	/** the action to show a blog entry. */
	public final static String SHOW_BLOG_ACTION = "SHOW_BLOG_ACTION";
	/** The intent extra holding the blog id. */
	public final static String INTENT_EXTRA_BLOG_ID = "INTENT_EXTRA_BLOG_ID";
	/** The class which represents this activity in the main menu related to the activity to call */
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

	/**
	 * The server request.
	 */
	private ServerRequest<?> serverRequest;
	/** The downloadImageListener to download the avatar image*/
	private ImageViewDownloadImageListener avatarDownloadImageListener;
	/** The downloadImageListener to download the blog image attachment*/
	private ImageViewDownloadImageListener downloadImageListener;
	/** The server response listener of this server request*/
	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener;
	/** The blog content id parameter to retrieve from the ixvetec server*/
	private String blogId;
	/** the class to manage the blog content view */
	private BlogWithAttachmentViewAdapter contentViewAdapter;
	/** The last blog response get from the server */
	private BlogBlogResponse blogBlogResponse;

	/** The parent view of the content view created by the adapter */
	private View contentView;

	/** The name of the user which is represented by the user avatar*/
	private TextView username;

	/** The title of the current blog */ 
	private TextView blogTitleText;
	/** The post title */ 
	private TextView postTitleText;	
	/** The button to edit this blog */
	private Button editButton;
	/** The button to show the comments of the current post*/
	private Button commentsButton;
	/** The button to share the current blog via email*/
	private Button shareButton;	
	/** The avatar image view of the current blog */
	private ImageView avatarImage;
	/** The image button to show the attachment of this post */
	private ImageButton hasAttach;	
	/** The time 'published on '*/
	private TextView publishedOnText;

	/* (non-Javadoc)
	 * @see com.ixvetec.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate() called");
		// initializes the view components
		setContentView(R.layout.blog_post);
		
	    ((TextView)findViewById(R.id.title_text)).setText(R.string.blogs_post_title_text);
	    
		username = (TextView)findViewById(R.id.username_text);
		
		blogTitleText = (TextView)findViewById(R.id.blog_title_text);
		postTitleText = (TextView)findViewById(R.id.post_title_text);
		publishedOnText = (TextView)findViewById(R.id.published_on_text);
				
		avatarImage = (ImageView)findViewById(R.id.avatar);
		hasAttach = (ImageButton)findViewById(R.id.has_attach);
		// The attachment button stays hidden until a response reports attachments.
		hasAttach.setVisibility(View.GONE);
		commentsButton = (Button)findViewById(R.id.comments_button);
		shareButton = (Button)findViewById(R.id.share_button);
		editButton = (Button)findViewById(R.id.edit_button);

		contentView = findViewById(R.id.content_panel);
		// Throws if the intent action is not SHOW_BLOG_ACTION, so the activity must be started
		// with that action and the blog id extra.
		blogId = getBlogIdFromIntent();		
		serverRequestListener = createBlogBlogServerRequestListener();
		// The request is built once here for this blogId; refreshData re-executes the same request
		// instead of building a new one.
		serverRequest = ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(serverRequestListener, blogId);

		// The avatar listener is given a default drawable and a loading drawable, while the
		// attachment listener is built with neither.
		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading);
		downloadImageListener = new ImageViewDownloadImageListener();
		contentViewAdapter = new BlogWithAttachmentViewAdapter(this, downloadImageListener);
		
		// try to get the data
		refreshData();
	}

	/**
	 * The blogId of the blogEntry to show got from the intent
	 *
	 * @return the blogId
	 *
	 * @throws UnsupportedOperationException if the intent action is not {@link #SHOW_BLOG_ACTION}.
	 */
	private String getBlogIdFromIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (!SHOW_BLOG_ACTION.equals(action)) {
			throw new UnsupportedOperationException("The action '" + action + "' is" +
					" not supported by " + BlogActivity.class.getSimpleName());
		}
		String blogId = intent.getStringExtra(INTENT_EXTRA_BLOG_ID);
		return blogId;
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}


	/**
	 * Cleans the currently shown information and asynchronously downloads it
	 * again.
	 */
	private void refreshData() {
		showInderterminateProgressBar();
		// Buttons are disabled before the request starts so they stay unusable while the data is
		// being reloaded.
		disableButtons();
		// The previous response is cleared first so the edit, comments and share handlers do
		// nothing until fresh data arrives.
		blogBlogResponse = null;
		serverRequest.asyncExecute();
	}

	private void disableButtons() {
		commentsButton.setEnabled(false);
		shareButton.setEnabled(false);
		editButton.setVisibility(View.GONE);
	}

	private void enabledButtons(BlogBlogResponse response) {
		Blog blog = response.getBlog();
		hasAttach.setVisibility(blog.hasAttachments()?View.VISIBLE:View.GONE);
		commentsButton.setEnabled(true);
		shareButton.setEnabled(true);		
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		// Edit is offered only when a logged-in user's id equals the blog header's user id; without
		// a header, as onDataChanged allows, it is not offered.
		if (authenticator.isUserLogged() && response.getBlogHeader() != null && authenticator.getUserId().equals(response.getBlogHeader().getUserid())) {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the view with the data retrieved from the server.
	 *
	 * @param response the response
	 */
	private void onDataChanged(final BlogBlogResponse response)  {
		blogBlogResponse = response;
		BlogHeader blogHeader = response.getBlogHeader();
		Blog blog = response.getBlog();
		// With a null blog, the response is still stored but the views and buttons are left as
		// they were.
		if (blog!=null) {
			Log.d(TAG, "Blog ="+blog);
			String avatarUrl = blog.getAvatarurl();
			String blogUser =  blog.getPostedby_username();
			String title;
			// The blog header title is preferred; the blog's own title field is used only when the
			// header or its title is missing.
			if (blogHeader!=null && blogHeader.getTitle()!=null)
				title = blogHeader.getTitle();
			else
				title = blog.getBlogtitle();
			blogTitleText.setText(title);
			username.setText(blogUser);
			
			postTitleText.setText(blog.getTitle());
			publishedOnText.setText(getString(R.string.blogs_published_on_tag, blog.getFormattedPostDate())); 
			ServicesManager.getImageCache().asyncDownloadImage(avatarUrl,avatarDownloadImageListener,avatarImage);
			
			contentViewAdapter.getView(blog, contentView, null);
			enabledButtons(response);
			View.OnClickListener listener = new View.OnClickListener() {
				
				public void onClick(View v) {
					// The user id is read from the response when the click happens, not when the
					// listener is created; without a header there is no user to open.
					if (response.getBlogHeader() != null) {
						onHeaderClicked(response.getBlogHeader().getUserid());
					}
				}
			};			

			avatarImage.setOnClickListener(listener);
			username.setOnClickListener(listener);		
		}
	}
	
	public void onHeaderClicked(String userId){
		Intent intent = new Intent(this, BlogEntriesList.class);
		// The action and extra keys are plain strings here, so they must match what
		// BlogEntriesList expects.
		intent.setAction("LIST_BLOG_USER_ACTION");
		intent.putExtra("LIST_BLOG_USER_USERID", userId);
		startActivity(intent);
	}

    /* (non-Javadoc)
     * @see com.ixvetec.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
		Log.d(TAG, "onResume() called");
	    boolean blogItemDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
	    		    "blogEntryItemDirty", false);
	    // Another screen sets the "blogEntryItemDirty" flag; it is reset after the reload so the
	    // next resume does not fetch again.
	    if(blogItemDirty) {
			refreshData();
			SharedPreferencesHelper.setPreference(getApplicationContext(),
					"blogEntryItemDirty", false);
	    }
    }
    
	/**
	 * Creates and configure the {@link IServerRequest.ServerRequestListener} specific to the {@link BlogBlogResponse} server response.
	 *
	 * @return the listener
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> createBlogBlogServerRequestListener() {
		IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener =
			new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>>() {

			public void onServerRequestSuccess(PaginableServerResponse<BlogBlogResponse> response) {
				// Data is applied before the progress bar is hidden. All three outcomes call hide
				// once, which balances the single show in refreshData.
				BlogActivity.this.onDataChanged(response.getResponseContent());
				hideInderterminateProgressBar();
			}
			public void onServerRequestError(AppError applicationError)  {
				hideInderterminateProgressBar();
				BlogActivity.this.showDialog(applicationError);
			}

			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}

		};
		return serverRequestListener;
	}

	/**
	 * Called when the attachment button has been clicked. Swaps the content
	 * shown by the adapter.
	 *
	 * @param v
	 *            the view clicked
	 */
	public void onClickAttach(View v) {
		contentViewAdapter.swapContent(contentView);
	}
	
	/**
	 * Callback for the edit blog entry button.
	 *
	 * @param v the view.
	 */
	public void onEditButtonClick(View v) {
		Log.d(TAG, "onEditButtonClick");
		if (this.blogBlogResponse!=null) {
			Intent intent = new Intent();
			intent.setClass(this, BlogEditEntryFormActivity.class);
			intent.putExtra("INTENT_EXTRA_BLOG_DATA", blogBlogResponse);
			startActivityForResult(intent, 0);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the one used when starting the edit form, so a successful edit
		// reloads the entry.
		if (resultCode==Activity.RESULT_OK && requestCode==0) {
			this.refreshData();
		}
	}

	/**
	 * Callback for the comments blog entry button.
	 *
	 * @param v the view.
	 */
	public void onCommentsButtonClick(View v) {
		Log.d(TAG, "onCommentsButtonClick");
		if (blogBlogResponse!=null) {
			NavigationActivityHelper.startBlogCommentsList(this, blogBlogResponse);
		}
	}
	
	/**
	 * Callback for the share blog entry button.
	 *
	 * @param v the view.
	 */
	public void onShareButtonClick(View v) {
		Log.d(TAG, "onShareButtonClick");
		if (blogBlogResponse!=null) {
			// The email body is the message rendered from HTML to text, followed by a blank line
			// and a link made from the forum URL, "/entry.php?" and the response content id.
			NavigationActivityHelper.startEmailActivity(this, null, blogBlogResponse.getBlogHeader().getTitle(),
							Html.fromHtml(blogBlogResponse.getBlog().getMessage()) + "\n\n"+
							NetworkConfig.getSafeForumURL(getApplicationContext())+"/entry.php?"
							+	blogBlogResponse.getContentId());
		}
	}
}
