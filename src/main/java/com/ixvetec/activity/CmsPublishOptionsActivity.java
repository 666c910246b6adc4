/*
 * Lets the user edit an article's publish options: section, categories, publish status and date,
 * and whether comments are enabled. The options arrive as a serializable extra in the launching
 * intent, and onCreate wires every control to change that one object. After each change, the
 * object is put back into a result intent and returned with RESULT_OK. Sections and categories
 * load through two asynchronous server requests, each with its own modal progress dialog; their
 * listeners fill the spinner and list and pre-select the entries already in the options. Choosing
 * a scheduled date runs two pickers in turn, date then time, through onCreateDialog.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.DateTimePicker;
import com.ixvetec.view.DateTimePickerListener;
import com.ixvetec.view.SpinnerSimpleAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CmsPublishOptionsActivity extends BaseActivity {
	public static final String INTENT_CMS_OPTION_DATA = "INTENT_CMS_OPTION_DATA";
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS = "INTENT_ACTION_EDIT_CMS_OPTIONS";
	public static final String INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION = "INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION";
	
	/**
	 * inIntent carries the incoming options; outIntent is the one result intent that every change
	 * listener refills and passes to setResult, so the last edit is what the caller receives.
	 */
	private Intent inIntent, outIntent;
	private TextView Title;
	/**
	 * Must be present in the launching intent, since every listener and both populate methods read
	 * it without a null check.
	 */
	private ArticlePublishOptions options;
	/**
	 * Hold the last loaded lists; loadingError resets both to null.
	 */
	List<CmsSection> cmsSections = null;
	List<CmsCategory> cmsCategories = null;
	
	private ServerRequest<List<CmsSection>> cmsSectionListServerRequest;
	private ServerRequest<List<CmsCategory>> cmsCategoryListServerRequest;
	
	private ListView cmsCategoryListView;
	private Spinner cmsSectionSpinner;
	private ArrayAdapter<String> publishOptionsAdapter;
	private TextView textPublishDate;
	private CheckBox cmsPostOptionsComments;
	private Spinner cmsPublishOptionsStatus;
    static final int DATE_DIALOG_ID = 1001;
    static final int TIME_DIALOG_ID = 1002;
    /**
     * Shared between the date and time pickers: the date picker writes the chosen day into it, and
     * the time picker starts from it.
     */
    Calendar cal = Calendar.getInstance();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inIntent = getIntent();
		outIntent = new Intent();
		String action =inIntent.getAction();
		// Read before any view is wired, because the spinner, date text and checkbox set-up below
		// all depend on it.
		options = (ArticlePublishOptions)inIntent.getSerializableExtra(INTENT_CMS_OPTION_DATA);
		setContentView(R.layout.cms_post_options);
		Title = (TextView) findViewById(R.id.title_text);
		Title.setText(getString(R.string.cms_title_publish_options));

		cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder()
				.buildCmsSectionListServerRequest(
						createCmsSectionListServerRequestListener());
		cmsSectionListServerRequest.asyncExecute();
        showModalProgressDialog();

		
		cmsSectionSpinner = (Spinner) findViewById(R.id.cms_post_options_section_spinner);
		// With the lock action the spinner is only disabled and gets no listener, so the incoming
		// section is returned unchanged.
		if(INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION.equalsIgnoreCase(action)){
			// Section is locked for this action.
			cmsSectionSpinner.setEnabled(false);
		}
		else
		{
			//Let users change section.
			cmsSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
					// Spinner selection callbacks also report selections made in code, so the
					// selection populateSections makes can be recorded here too, not only taps.
					options.setSection((CmsSection)parent.getItemAtPosition(pos));
					outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
					setResult(Activity.RESULT_OK, outIntent);				
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			});
			
		}
		
		cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder()
				.buildCmsCategoryListServerRequest(
						createCmsCategoryListServerRequestListener());
		cmsCategoryListServerRequest.asyncExecute();
        showModalProgressDialog();
		
		cmsCategoryListView = (ListView) findViewById(R.id.cms_post_options_category_listview);
		cmsCategoryListView.setClickable(true);
		cmsCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Log.d("ITEM CLICK", "" + pos);
				
				CmsCategory cat = (CmsCategory) parent.getItemAtPosition(pos);
				if (cat == null) {
					showToast("null");
				}
				// In multiple-choice mode the list has already toggled the row before this
				// listener runs, so the checked state is the new one: checked adds the category,
				// unchecked removes it.
				if (((CheckedTextView) view).isChecked()) {
					options.addCategory(cat);
				} else {
					options.removeCategory(cat);
				}
				outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
				setResult(Activity.RESULT_OK, outIntent);
			}

		});
 
		textPublishDate = (TextView) findViewById(R.id.cms_post_options_date_text);

		String[] cmsPublishStringArray = getResources().getStringArray(R.array.cms_publish_status_array);
		List<String> cmsPublishList = Arrays.asList(cmsPublishStringArray);
		publishOptionsAdapter = new SpinnerSimpleAdapter<String>(this, cmsPublishList);
		publishOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		

		cmsPublishOptionsStatus = (Spinner) findViewById(R.id.cms_post_options_publish_status_spinner);
		cmsPublishOptionsStatus.setAdapter(publishOptionsAdapter);
		// The spinner index is the publish mode minus one, so mode 1 maps to index 0. A negative
		// mode leaves the spinner at its default first entry. Selecting without animation lays the
		// spinner out now, before the listener below is set, so its first layout reports no change.
		if (options.getPublishMode() >= 0) {
			cmsPublishOptionsStatus.setSelection( publishStatusToSpinnerIndex(options.getPublishMode()), false );
		}

		if (options.getPublishMode() == 2) {
		}
	
		if (options.getPublishDate() != null) {
			// At start the stored date is shown whatever the mode; later updates go through
			// updateDateTimeDisplay, which hides it unless position 1 is selected.
			textPublishDate.setText(options.getPublishDate().toLocaleString());
		}
		textPublishDate.setVisibility(View.VISIBLE);
	
		
		cmsPublishOptionsStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {

				// Positions follow the string array order: 0 publishes now (mode 1), 1 opens the
				// date picker and leaves the mode to the time picker, and any other position hides
				// the article (mode 3, no date).
				switch (pos) {
				case 0: // Now

					options.setPublishDate(new Date());
					options.setPublishMode(1);
					updateDateTimeDisplay();
					outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
					setResult(Activity.RESULT_OK, outIntent);
					break;
                case 1: // on
                	// Nothing is stored yet; the date and time pickers set the date and mode, or
                	// restore the spinner if either is cancelled.
                	showDialog(DATE_DIALOG_ID);
                    break;

				default: // Hidden
					
					options.setPublishDate(null);
					options.setPublishMode(3);
					updateDateTimeDisplay();
					outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
					setResult(Activity.RESULT_OK, outIntent);
					break;
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing;
			}

		});

		 cmsPostOptionsComments = (CheckBox)findViewById(R.id.cms_post_options_comments_checkbox);
		 // A click listener is used rather than a check-change listener, so setting the initial
		 // state below does not write to the options or set a result.
		 cmsPostOptionsComments.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                         options.setComment(cmsPostOptionsComments.isChecked());
                         outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                         setResult(Activity.RESULT_OK, outIntent);
                     }
                 });
                 cmsPostOptionsComments.setChecked(options.isEnableComments()); 

	}
	
	/**
	 * Either failed request leads here, so one error clears both loaded lists and closes the
	 * progress dialog before the error dialog is shown.
	 */
	private void loadingError(AppError error) {
        hideModalProgressDialog();
        cmsCategories = null;
        cmsSections = null;
		showDialog(error);
	}
	
	/**
	 * Runs when the category request succeeds.
	 */
	private void populateCategories(List<CmsCategory> categories){
		
		cmsCategories = categories;
		
		ArrayAdapter<CmsCategory> categoriesAdapter = new ArrayAdapter<CmsCategory>(
				this, android.R.layout.simple_list_item_multiple_choice,
				categories);
		cmsCategoryListView.setAdapter(categoriesAdapter);
		cmsCategoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		if (options.getCategories().size() > 0) {
			for (CmsCategory cat : options.getCategories()) {
				for (int i = 0; i < cmsCategories.size(); i++) {
					// Categories are matched by title, not identity, because the loaded objects
					// differ from those in the options; every loaded entry with a matching title
					// is checked.
					if (cmsCategories.get(i).getTitle().equals(cat.getTitle())) {
						cmsCategoryListView.setItemChecked(i, true);
					}
				}
			}
		}
		hideModalProgressDialog();
	}
	
	/**
	 * Runs when the section request succeeds.
	 */
	private void populateSections(List<CmsSection> sections){
		cmsSections = sections;
		
		SpinnerSimpleAdapter<CmsSection> cmsSectionAdapter = new SpinnerSimpleAdapter<CmsSection>(this, sections);
		cmsSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		cmsSectionSpinner.setAdapter(cmsSectionAdapter);
		if (options.getSection() != null) {
			// Matching is by title; the loop does not stop at a hit, so with duplicate titles the
			// last match is selected.
			for (int i = 0; i < cmsSections.size(); i++) {
				if (cmsSections.get(i).getTitle()
						.equals(options.getSection().getTitle())) {
					cmsSectionSpinner.setSelection(i);
				}
			}
		}
		hideModalProgressDialog();
	}
	
	private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {

			public void onServerRequestSuccess(List<CmsCategory> response) {
				populateCategories(response);
			}

			public void onServerRequestError(AppError error) {
				loadingError(error);
			}

			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}
	
	private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsSection>>() {

			public void onServerRequestSuccess(List<CmsSection> response) {
				populateSections(response);
			}

			public void onServerRequestError(AppError error) {
				loadingError(error);
			}

			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
	}
    
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;
        switch (id) {
            case DATE_DIALOG_ID:
            	// Starts the picker at the stored publish date when one exists; otherwise cal
            	// keeps its current value, the time when the activity was created or the last
            	// picked value.
            	if (options.getPublishDate() != null) {
            		cal.setTime(options.getPublishDate());
            	}
            	DateTimePicker.createDatePicker(this, cal, new DateTimePickerListener()
            	{

					@Override
					public void onDateTimeChange(Calendar calendar) {
					}

					@Override
					public void onFinish(Calendar calendar) {
		            	// Only year, month and day are copied, so cal keeps its earlier time of
		            	// day for the time picker that opens next.
		            	cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		            	options.setPublishDate(cal.getTime());
		    			outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
		    			setResult(Activity.RESULT_OK, outIntent);
		            	// The mode is still unchanged here; it becomes 2 only when the time picker
		            	// finishes.
		            	showDialog(TIME_DIALOG_ID);
						
					}

					@Override
					public void onCancel() {
		            	// Moves the spinner back to the entry for the mode still stored, e.g. mode
		            	// 3 returns it to index 2.
		            	cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));

						
					}
            		
            	});
                break;
            case TIME_DIALOG_ID:
            	DateTimePicker.createTimePicker(this, cal, new DateTimePickerListener()
            	{

					@Override
					public void onDateTimeChange(Calendar calendar) {
					}

					@Override
					public void onFinish(Calendar calendar) {
						// Takes the full date and time from the picker's calendar and marks the
						// scheduled mode, 2, which maps to spinner index 1.
						options.setPublishDate(calendar.getTime());
						options.setPublishMode(2);
		    			outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
		    			setResult(Activity.RESULT_OK, outIntent);
		            	updateDateTimeDisplay();		
					}

					@Override
					public void onCancel() {
		            	cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
					}
            		
            	});
                
            
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        // The picker cases return null here; the pickers are built by DateTimePicker rather than
        // returned as a dialog.
        return dialog;
    }
	
	private void updateDateTimeDisplay() {
		Date date = options.getPublishDate();
		// The date is shown only for the scheduled entry at position 1; choosing "Now" also sets a
		// date, but at position 0 it stays hidden.
		if(date != null && cmsPublishOptionsStatus.getSelectedItemPosition() == 1){
			textPublishDate.setText(options.getPublishDate().toLocaleString());
			textPublishDate.setVisibility(View.VISIBLE);
		}else{
			textPublishDate.setVisibility(View.GONE);
		}

	}
	
	/**
	 * When the publish mode spinner displays, the indices of its elements don't 
	 * exactly match the publish mode flags.  Take the publish flag and return the corresponding
	 * spinner index.
	 * @param publishMode The publish mode flag
	 * @return The appropriate index to select in the spinner
	 */
	private int publishStatusToSpinnerIndex(int publishMode)
	{
		// Modes from 1 up to the entry count map to mode minus one, e.g. 3 gives index 2. Zero,
		// negative or too-large modes fall back to index 0.
		if (publishMode > 0 && publishMode <= publishOptionsAdapter.getCount()) {
			return publishMode - 1;
		} else {
			return 0;
		}
	}
	

}
