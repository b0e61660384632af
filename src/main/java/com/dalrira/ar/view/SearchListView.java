/*
 * Search panel inflated from a layout looked up by name: an input box with clear and cancel
 * buttons, a grid of hotwords from a string-array resource, a grid of recent searches and a list
 * of suggestions. Two history stores share the "search_history" preferences. One is a comma-joined
 * string under "history_record", newest first, which feeds the history grid. The other is a string
 * set under "search_set", used by addHistory and getHistoryList. searchKeyword hides the panel,
 * passes the keyword to the mix view's city search, puts it at the front of the record string and
 * refreshes the grid.
 */
package com.dalrira.ar.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.utils.ArLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SearchListView extends LinearLayout {
	View historyHotwordLayout;
	ArContext mArContext;

    AutoCompleteTextView searchInput;
    GridView historyGrid;
    ImageView clearButton;
    TextView historyClear;
    TextView historyEmpty;
    /**
     * Entries of the "history_record" string, newest first; null when nothing is stored.
     */
    String[] historyRecords;
    boolean tipsEnabled = true;
    /**
     * Raw list of hotword strings; loadHotwords refills it from the resource array.
     */
    ArrayList hotwords = new ArrayList();
    private HistoryAdapter historyAdapter;
    private GridView hotwordGrid;
    RotatingHotwordAdapter hotwordAdapter;
    private TextView hotwordGetNext;
    private TextView hotwordEmpty;
    private TextView cancelButton;
    private View layoutRoot;
    ListView tipsList;
    TipsAdapter tipsAdapter;
    private OnFocusChangeListener focusChangeListener;
    private TextWatcher textWatcher;
    Inputtips.InputtipsListener tipsListener;

    /**
     * The listener objects must be built before initViews, because initViews attaches them to the
     * widgets.
     */
    public SearchListView(ArContext context) {
        super(context);
        this.focusChangeListener = new SearchFocusListener(this);
        this.textWatcher = new SearchInputWatcher(this);
        this.tipsListener = new InputtipsResultListener(this);
        this.mArContext = context;
        initViews();
    }

    public SearchListView(ArContext context, AttributeSet attrs) {
        super(context, attrs);
        this.focusChangeListener = new SearchFocusListener(this);
        this.textWatcher = new SearchInputWatcher(this);
        this.tipsListener = new InputtipsResultListener(this);
        this.mArContext = context;
        initViews();
    }

    /**
     * Returns null when no set has been stored. addHistory copies the result before adding to it,
     * because the preferences API forbids changing the set it returns.
     */
    private static Set getHistorySet(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE).getStringSet("search_set", null);
    }

    // Hides the panel, runs the city search and records the keyword in the history
    static void searchKeyword(SearchListView view, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Hiding the panel also closes the soft keyboard, through onVisibilityChanged.
            view.setVisibility(View.INVISIBLE);
            view.mArContext.getMixView().doSearchCity(keyword);
            addHistoryRecord(view.mArContext, keyword);
            view.refreshHistory();
        }
    }

	/**
	 * Adds a name to the "search_set" preference; a HashSet keeps no order and ignores a name it
	 * already holds.
	 */
	public static void addHistory(Context context, String name) {
		Set set = getHistorySet(context);
		if (set == null) {
			set = new HashSet();
		} else {
			set = new HashSet(set);
		}
		set.add(name);
		putHistorySet(context, set);
	}
	
	/**
	 * Returns true on every path once preferences are available. A null hotword clears the record,
	 * and a hotword already stored is left where it is. Any other hotword goes to the front, and
	 * at most six entries are kept. For example, record "a,b,c,d,e,f" plus "g" becomes
	 * "g,a,b,c,d,e", and record "a,b" plus "c" becomes "c,a,b".
	 */
	public static boolean addHistoryRecord(Context context, String hotword) {
		boolean bAdd = false;
		SharedPreferences spf = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		if (spf != null) {
			if(hotword == null) {
				spf.edit().putString("history_record", "").commit();
				bAdd = true;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(hotword);
				String record = spf.getString("history_record", "");
				String [] strings = record.split(",");
				// Splitting an empty record gives one empty string, which stands for "no history",
				// so the keyword is then stored alone.
				if(!(strings.length == 1 && TextUtils.isEmpty(strings[0]))) {
					for (int i = 0; i < strings.length; i++) {
						if(strings[i].equals(hotword)) {
							return true;
						}
					}
					// With six or more old entries only the first five are kept, so the new record
					// holds six.
					if(strings.length >= 6) {
						for (int i = 0; i < 5; i++) {
							sb.append("," + strings[i]);
						}
					} else {
						sb.append("," + record);
					}
				}
				spf.edit().putString("history_record", sb.toString()).commit();
				bAdd = true;
			}
		}
		return bAdd;
	}
	
	/**
	 * Returns null instead of an array holding one empty string when nothing is stored, so callers
	 * test only for null.
	 */
	public static String[] getHistoryRecord(Context context) {
		String [] strings = null;
		SharedPreferences spf = context.getSharedPreferences("search_history",
                Context.MODE_PRIVATE);
		if(spf != null) {
			String record = spf.getString("history_record", "");
			strings = record.split(",");
			if(strings != null) {
				if(strings.length == 1 && TextUtils.isEmpty(strings[0])) {
					strings = null;
				}
			}
		}
		return strings;
	}

    /**
     * Each element is inserted at index 0, which reverses the set's iteration order; because the
     * set is a HashSet, that order is not the order in which items were added. Returns null when
     * the set is missing or empty.
     */
    public static ArrayList getHistoryList(Context context) {
        Set set = getHistorySet(context);
        if (set != null && set.size() != 0) {
            ArrayList list = new ArrayList();

            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                list.add(0, str);
            }

            return list;
        }
		ArLog.d("SearchListView", "There is no history");
		return null;
    }

    private void initViews() {
		int layout_search_id = mArContext.getResourceReflector().getLayoutID("ar_layout_search");
		layoutRoot = LayoutInflater.from(mArContext).inflate(layout_search_id, this);
	    int search_input_id = mArContext.getResourceReflector().getViewID("search_input");
	    this.searchInput = ((AutoCompleteTextView) layoutRoot.findViewById(search_input_id));
	    this.searchInput.setOnFocusChangeListener(this.focusChangeListener);
	    this.searchInput.addTextChangedListener(this.textWatcher);
	    this.searchInput.setOnKeyListener(new SearchKeyListener(this));
	    int search_clear_btn_id = mArContext.getResourceReflector().getViewID("search_clear_btn");
	    this.clearButton = ((ImageView) layoutRoot.findViewById(search_clear_btn_id));
	    this.clearButton.setOnClickListener(new SearchClearTextListener(this));
	    int search_cancel_id = mArContext.getResourceReflector().getViewID("search_cancel");
	    this.cancelButton = ((TextView) layoutRoot.findViewById(search_cancel_id));
	    this.cancelButton.setOnClickListener(new SearchCloseListener(this));
	    int history_hotword_layout_id = mArContext.getResourceReflector().getViewID("history_hotword_layout");
	    this.historyHotwordLayout = layoutRoot.findViewById(history_hotword_layout_id);
	    int hotword_getnext_id = mArContext.getResourceReflector().getViewID("hotword_getnext");
	    this.hotwordGetNext = ((TextView) layoutRoot.findViewById(hotword_getnext_id));
	    int hotword_grid_view_id = mArContext.getResourceReflector().getViewID("hotword_grid_view");
	    this.hotwordGrid = ((GridView) layoutRoot.findViewById(hotword_grid_view_id));
	    int hotword_no_record_id = mArContext.getResourceReflector().getViewID("hotword_no_record");
	    this.hotwordEmpty = ((TextView) layoutRoot.findViewById(hotword_no_record_id));
	    int history_clear_id = mArContext.getResourceReflector().getViewID("history_clear");
	    this.historyClear = ((TextView) layoutRoot.findViewById(history_clear_id));
	    int history_not_record_id = mArContext.getResourceReflector().getViewID("history_not_record");
	    this.historyEmpty = ((TextView) layoutRoot.findViewById(history_not_record_id));
	    int history_grid_view_id = mArContext.getResourceReflector().getViewID("history_grid_view");
	    this.historyGrid = ((GridView) layoutRoot.findViewById(history_grid_view_id));
	    int lenovo_word_list_id = mArContext.getResourceReflector().getViewID("lenovo_word_list");
	    this.tipsList = ((ListView) layoutRoot.findViewById(lenovo_word_list_id));
	    this.tipsList.setOnItemClickListener(new SearchSuggestionClickListener(this));

	    // Hotwords must be loaded before the check below decides whether the grid gets an adapter.
	    loadHotwords();
	    // With no hotwords the grid gets no adapter and the empty text is shown instead.
	    if ((this.hotwords != null) && (this.hotwords.size() > 0)) {
	      this.hotwordAdapter = new RotatingHotwordAdapter(this);
	      this.hotwordGrid.setAdapter(this.hotwordAdapter);
	      this.hotwordEmpty.setVisibility(View.GONE);
	      this.hotwordGrid.setVisibility(View.VISIBLE);
	    } else {
	      this.hotwordEmpty.setVisibility(View.VISIBLE);
	      this.hotwordGrid.setVisibility(View.GONE);
	    }

	    // The click listeners are attached even when the grid is hidden, so they are ready if it
	    // is shown later.
	    this.hotwordGrid.setOnItemClickListener(new SearchHotwordClickListener(this));
	    this.hotwordGetNext.setOnClickListener(new SearchHotwordNextListener(this));
	    // Grid, empty text and clear link are switched together, so the history grid and its empty
	    // text are never both visible.
	    this.historyRecords = getHistoryRecord(mArContext);
	    if ((this.historyRecords != null) && (this.historyRecords.length > 0)) {
	      this.historyAdapter = new HistoryAdapter(this);
	      this.historyGrid.setAdapter(this.historyAdapter);
	      this.historyEmpty.setVisibility(View.GONE);
	      this.historyGrid.setVisibility(View.VISIBLE);
	      this.historyClear.setVisibility(View.VISIBLE);
	    } else {
	      this.historyEmpty.setVisibility(View.VISIBLE);
	      this.historyGrid.setVisibility(View.GONE);
	      this.historyClear.setVisibility(View.GONE);
	    }

	    this.historyGrid.setOnItemClickListener(new SearchHistoryClickListener(this));
	    this.historyClear.setOnClickListener(new SearchClearHistoryListener(this));
	    this.searchInput.addTextChangedListener(this.textWatcher);
    }

	/**
	 * Reloads the records from preferences. An adapter is created only on the first time history
	 * exists, for example when initViews found none, and is reused and notified after that.
	 */
	final void refreshHistory() {
		this.historyRecords = getHistoryRecord(mArContext);
		if ((this.historyRecords != null) && (this.historyRecords.length > 0)) {
			if (this.historyAdapter == null) {
				this.historyAdapter = new HistoryAdapter(this);
				this.historyGrid.setAdapter(this.historyAdapter);
			}

			this.historyEmpty.setVisibility(View.GONE);
			this.historyGrid.setVisibility(View.VISIBLE);
			this.historyClear.setVisibility(View.VISIBLE);

			this.historyAdapter.notifyDataSetChanged();
		} else {
			this.historyEmpty.setVisibility(View.VISIBLE);
			this.historyGrid.setVisibility(View.GONE);
			this.historyClear.setVisibility(View.GONE);
		}
	}
	
    /**
     * Clearing first means repeated calls replace the hotwords rather than add duplicates.
     */
    final void loadHotwords() {
		int hotwords_id = mArContext.getResourceReflector().getArrayID("ar_array_hotwords");
		String[] hotwordArray = mArContext.getResources().getStringArray(hotwords_id);
		this.hotwords.clear();
		for (String str : hotwordArray) {
			this.hotwords.add(str);
		}
	}

	public static void putHistorySet(Context context, Set set) {
		SharedPreferences.Editor editor =  context.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
		editor.putStringSet("search_set", set);
		editor.commit();
	}

    /**
     * Uses the cached historyRecords and does not reread preferences, so it reflects the last load
     * or refresh.
     */
    public void clearInput() {
		this.searchInput.setText("");
		// hasHistory is 1 when history exists and 0 otherwise.
		int hasHistory = (this.historyRecords == null) || (this.historyRecords.length == 0) ? 0 : 1;
		if (hasHistory != 0) {
			this.historyEmpty.setVisibility(View.GONE);
		} else {
			this.historyEmpty.setVisibility(View.VISIBLE);
		}
		this.tipsList.setVisibility(View.INVISIBLE);
		this.historyGrid.setVisibility(hasHistory != 0 ? View.VISIBLE : View.GONE);
		this.historyHotwordLayout.setVisibility(View.VISIBLE);
	}

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always returns true, so touches on the panel never reach the views beneath it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Only changes to this view itself count. Showing it clears the input and hides the
     * suggestions; hiding it closes the soft keyboard, and any exception from that is printed and
     * ignored.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this)
            if (visibility == View.VISIBLE) {
                this.searchInput.setText("");
                this.tipsList.setVisibility(View.INVISIBLE);
            } else {
				try {
					InputMethodManager imm = (InputMethodManager) mArContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm == null || !imm.isActive()) {
						ArLog.e("SearchListView","the imm is not active!");
					}

					imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
    }

	public void showSoftInput() {
		this.searchInput.requestFocus();
        // Moves the cursor to the end of any existing text before the keyboard opens.
        this.searchInput.setSelection(this.searchInput.getText().toString().length());
		this.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.searchInput, 0);
	}

}
