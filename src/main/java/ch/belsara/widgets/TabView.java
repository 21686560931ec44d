/*
 * Shows a row of three radio-button tabs inflated from a layout and keeps track of which tab is
 * current. On construction it restores the tab from an int in shared preferences, then attaches a
 * checked-change listener. From then on, any check, whether from a tap or from setCurrentTab,
 * updates the current tab, marks only that button selected and reports it to the registered
 * OnTabChangedListener. The enum's ordinal, not its tabValue, picks which radio child a tab maps
 * to.
 */
package ch.belsara.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ch.belsara.olymbuzz.R;

public class TabView extends LinearLayout {

	protected static final String TAG = "TabView";
	private static final String LAST_DASH_TAB_SELECTED = "last_selected_tab_dashboard";
	public static final IDashBoardTab DEFAULT_EPG_TAB = IDashBoardTab.TAB_Trending;
	private View _dashboardTabView = null;
	
	
	/**
	 * Null until a tab is restored or checked; a stored preference outside 0 to 2 leaves it null.
	 */
	private IDashBoardTab _currentEpgTab = null;
	private RadioGroup _dashBoardTabRadioGroup = null;
	private Context _context = null;
	/**
	 * May be null; each notify site checks it before calling.
	 */
	private OnTabChangedListener _dashBoardTabListner = null;
	
	
	public interface OnTabChangedListener {
		void onEPGTabChange(int tabRadioButtonID,IDashBoardTab dashBoardTab);
	}
	
	public void setOnEPGTabChangedListener(OnTabChangedListener dashBoardTabListner) {
		this._dashBoardTabListner = dashBoardTabListner;
	}
	
	
	public enum IDashBoardTab {
		TAB_Trending(1),
		TAB_Schedule(2),
		TAB_Results(0);
		
		/**
		 * Per-constant value given in the constructor; it differs from the ordinal, e.g.
		 * TAB_Results has value 0 but ordinal 2.
		 */
		int _tabValue = -1;
		
		IDashBoardTab(int value) {
			_tabValue = value;
		}
		public int tabValue() { return _tabValue; }
	}
	
	public TabView(Context context) {
		super(context);
		_context  = context;
		initTabView();
	}

	public TabView(Context context,AttributeSet attrSet) {
		super(context, attrSet);
		_context  = context;
		initTabView();
	}
	
	public TabView(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet);
		_context  = context;
		initTabView();
	}
	
	public void setCurrentTab(IDashBoardTab dashBoardTab) {
		
		this._currentEpgTab = dashBoardTab;
		// The ordinal is used as the child index in the radio group (Trending 0, Schedule 1,
		// Results 2), so the layout's buttons must be in that order.
		int tab_index = dashBoardTab.ordinal();
		
		if(_dashBoardTabRadioGroup != null) {

			// Every child is cast to RadioButton, so the group must hold only radio buttons;
			// clearing them all first leaves exactly one marked selected.
			for(int i=0;i  < _dashBoardTabRadioGroup.getChildCount();i++) {
				RadioButton radioButtonView = (RadioButton)_dashBoardTabRadioGroup.getChildAt(i);
				if(radioButtonView != null) {
				    radioButtonView.setSelected(false);
				}
				
			}
			
			RadioButton radioButtonView = (RadioButton)_dashBoardTabRadioGroup.getChildAt(tab_index);
			if(radioButtonView != null) {
			    radioButtonView.setSelected(true);
				// Once the group listener is attached, checking here fires onCheckedChanged, which
				// sets the same tab again and notifies the external listener.
				radioButtonView.setChecked(true);
			}
		}	
	}
	
	public IDashBoardTab getCurrentTab() {
		return this._currentEpgTab;
	}
	
	private void initTabView() {

		// Inflated with no parent, so the layout root's own layout_ attributes are not applied and
		// addView gives it this LinearLayout's default params.
		_dashboardTabView = LayoutInflater.from(_context).inflate(R.layout.olymtablayout, null);
		addView(_dashboardTabView);
		
		_dashBoardTabRadioGroup = (RadioGroup)_dashboardTabView.findViewById(R.id.dash_tab_radio_group);
		// The layout editor preview skips both the preference read and the listener setup.
		if(!isInEditMode()) {
			final SharedPreferences sharedPreferences = _context.getSharedPreferences("PrefFile",Context.MODE_PRIVATE);
			// A missing key reads as 0, which restores TAB_Trending; values other than 0 to 2
			// match no case and leave no tab checked.
			int preferenceTabValue = sharedPreferences.getInt(LAST_DASH_TAB_SELECTED,0);
			switch(preferenceTabValue) {
			case 0:
				this.setCurrentTab(IDashBoardTab.TAB_Trending);
				break;
			case 1:
				this.setCurrentTab(IDashBoardTab.TAB_Schedule);
				break;
			case 2:
				this.setCurrentTab(IDashBoardTab.TAB_Results);
				break;
			}
			
			// Attached after the restore so that restoring the saved tab does not run the
			// listener.
			initRadioGroupListner();
		}
	}
	
	private void initRadioGroupListner() {
		if(_dashBoardTabRadioGroup != null) {
			RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for(int i=0; i < group.getChildCount();i++) {
						RadioButton radioButtonView = (RadioButton) group.getChildAt(i);
						if(radioButtonView != null) {
							radioButtonView.setSelected(false);
						}
					}
					
					// Searched from this view, which contains the radio group, so the checked
					// button is found by its id.
					RadioButton currentradio_button = (RadioButton)findViewById(checkedId);
					if (currentradio_button != null) {
						// An id matching none of the three buttons only clears the selection and
						// leaves the current tab unchanged.
						if(checkedId == R.id.tab_trending) {
							currentradio_button.setSelected(true);
							
							_currentEpgTab = IDashBoardTab.TAB_Trending;
							
							if(_dashBoardTabListner != null) {
								_dashBoardTabListner.onEPGTabChange(checkedId, IDashBoardTab.TAB_Trending);
							}
						}
						else if(checkedId == R.id.tab_schedules) {
							currentradio_button.setSelected(true);
							
							_currentEpgTab = IDashBoardTab.TAB_Schedule;
							
							if(_dashBoardTabListner != null) {
								_dashBoardTabListner.onEPGTabChange(checkedId, IDashBoardTab.TAB_Schedule);
							}
							
						}
					    else if(checkedId == R.id.tab_results) {
					    	currentradio_button.setSelected(true);
					    	
					    	_currentEpgTab = IDashBoardTab.TAB_Results;
					    	
					    	if(_dashBoardTabListner != null) {
					    		_dashBoardTabListner.onEPGTabChange(checkedId, IDashBoardTab.TAB_Results);
					    	}
					    }
					}
				}
			};
			
			_dashBoardTabRadioGroup.setOnCheckedChangeListener(radioGroupListener);
		}
	}
}
