package fr.tallano.cwallet.componentview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.utils.MetricsHelper;

import java.util.ArrayList;

// a horizontal menu with selectable items that center on touched button
public class HorizontalMenuView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Sizes are in dp and converted to pixels with MetricsHelper.
	 */
	private static final float COMPONENT_HEIGHT_DP = 44.0f;
	private static final float COMPONENT_H_PADDING = 20.0f;
	private static final float BUTTON_HEIGHT_DP = 28.0f;
	private static final float BUTTON_H_PADDING_DP = 8.0f;
	private static final float BUTTON_FONT_SIZE_DP = 13.0f;
	private static final long ANIMATION_DURATION = 250l;

	private HorizontalScrollView scrollView;
	private LinearLayout contentLayout;
	private ArrayList<String> menuItems;
	private ArrayList<Button> buttons;
	private int selectedIndex;
	private OnMenuItemSelectedListener onMenuItemSelectedListener;

	public HorizontalMenuView(Context context)
	{
		super(context);
		initComponent();
	}

	public HorizontalMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initComponent();
	}

	public HorizontalMenuView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initComponent();
	}

	public HorizontalMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initComponent();
	}

	private void initComponent()
	{
		// create an empty arrayList ready to be filled
		this.menuItems = new ArrayList<String>();
		this.buttons = new ArrayList<Button>();

		// create a horizontal scroll view without scroll bars
		scrollView = new HorizontalScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		int componentPadding = MetricsHelper.dpToPx(COMPONENT_H_PADDING, getContext());
		scrollView.setPadding(componentPadding, 0, componentPadding, 0);
		// With padding on the scroll view and no clipping, the first and last buttons sit inset
		// but slide under the padding while scrolling.
		scrollView.setClipToPadding(false); // list goes underneath padding to allow filling padding.

		// add layout parameters to make it fill parent
		int scrollViewHeight = MetricsHelper.dpToPx(COMPONENT_HEIGHT_DP, getContext());
		LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight);
		addView(scrollView, scrollViewLayoutParams);

		// create scroll content, a horizontal layout
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.addView(contentLayout, contentLayoutParams);
	}

	private Button getButton()
	{
		// Create and style a new button programmatically
		Button button = new Button(getContext());
		// The platform Button style has large minimum sizes. Both the View and the TextView
		// minimums are lowered so the button can shrink to its text and to the 28dp height.
		button.setMinimumWidth(1);
		button.setMinWidth(1);
		button.setMinimumHeight(1);
		button.setMinHeight(1);
		// This removes the default elevation animation when the button is pressed.
		button.setStateListAnimator(null);
		button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		button.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.criteria_button_text));
		button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.criteria_button_background));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_FONT_SIZE_DP);
		int buttonPadding = MetricsHelper.dpToPx(BUTTON_H_PADDING_DP, getContext());
		button.setPadding(buttonPadding, 0, buttonPadding, 0);
		return button;
	}

	public void setMenuItems(ArrayList<String> menuItems, int startIndex)
	{
		// check whether we need to regenerate view
		if (!this.menuItems.equals(menuItems))
		{
			// reset scroll view position to the beginning
			scrollView.scrollTo(0, 0);

			// store menu items locally
			this.menuItems.clear();
			this.buttons.clear();
			contentLayout.removeAllViews();
			// Button startIndex is already marked selected in the loop. If startIndex is not 0,
			// the call below moves selectedIndex to it and un-selects button 0, which is a no-op.
			selectedIndex = 0; // reset selection

			if (menuItems != null)
			{
				// store passed menuitems in local arrayList
				this.menuItems.addAll(menuItems);
				int buttonHeight = MetricsHelper.dpToPx(BUTTON_HEIGHT_DP, getContext());
				int buttonMargin = MetricsHelper.dpToPx(BUTTON_H_PADDING_DP, getContext());

				// initialize buttons with given text and layout parameters
				for (int i = 0; i < this.menuItems.size(); i++)
				{
					Button button = getButton();
					button.setOnClickListener(this);
					button.setText(this.menuItems.get(i));

					if (i == startIndex)
						button.setSelected(true);

					LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 0.0f);
					if (i != 0)
						buttonLayout.setMarginStart(buttonMargin);
					contentLayout.addView(button, buttonLayout);
					this.buttons.add(button);
				}
			}
		}

		// request a new layout so buttons get their width
		forceLayout();

		// if selection has not been changed by items recreation, nor by first setting, we need to update the selection
		if (selectedIndex != startIndex)
		{
			setSelectedIndex(startIndex, false);
			// new buttons only get their position and width in the coming layout pass: centre again after it
			post(() -> {
				if (selectedIndex < buttons.size())
					centerSelectedButton(false);
			});
		}
	}

	public void setSelectionListener(OnMenuItemSelectedListener onMenuItemSelected)
	{
		this.onMenuItemSelectedListener = onMenuItemSelected;
	}

	public void setSelectedIndex(int index, boolean withAnimation)
	{
		// check whether selection changed
		if (selectedIndex != index && index < menuItems.size() && index >= 0)
		{
			// unselect previously selected button
			if (selectedIndex != -1)
				buttons.get(selectedIndex).setSelected(false);

			// select new button and save index
			buttons.get(index).setSelected(true);
			selectedIndex = index;
		}

		// even if selection unchanged, scroll list to show selected button centered
		centerSelectedButton(withAnimation);
	}

	private void centerSelectedButton(boolean withAnimation)
	{
		// get center of target button
		Button button = buttons.get(selectedIndex);
		int buttonCenter = button.getLeft() + button.getWidth() / 2;

		// scroll to show target button centered
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", scrollView.getScrollX(), buttonCenter - scrollView.getWidth() / 2 + scrollView.getPaddingLeft());
		// A duration of 0 jumps straight to the target.
		objectAnimator.setDuration(withAnimation ? ANIMATION_DURATION : 0l).start();
	}

	@Override
	public void onClick(View view)
	{
		int index = 0;
		for (Button button : buttons)
		{
			// The clicked button is found by identity. Clicking the already selected button does
			// nothing: no scroll and no callback.
			if (button == view)
			{
				// check whether selection changed
				if (index != selectedIndex)
				{
					// update view and notify listener of selection change
					setSelectedIndex(index, true);
					// Only user clicks notify the listener. setSelectedIndex never does.
					if (onMenuItemSelectedListener != null)
						onMenuItemSelectedListener.onMenuItemSelected(index);
				}
				break;
			}
			index++;
		}
	}

	public interface OnMenuItemSelectedListener
	{
		void onMenuItemSelected(int index);
	}
}
