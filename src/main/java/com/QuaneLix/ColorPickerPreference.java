/*
 * Lets the user mix an opaque RGB color with three sliders in a preference dialog and stores it as
 * one packed ARGB int. The constructor reads label prefixes and starting channel values from XML
 * attributes. onCreateDialogView builds the widgets, onBindDialogView loads the current values
 * into them, and onProgressChanged keeps the channel fields, labels and preview box in step while
 * the user drags. The init*Value fields hold the last accepted color: onDialogClosed either saves
 * the working values and copies them there, or rolls the working values back to them.
 */
package com.QuaneLix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

// A subclass of DialogPreference that shows red, blue and green SeekBars in its dialog.
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{

	private SeekBar redSeekBar;
	private SeekBar blueSeekBar;
	private SeekBar greenSeekBar;
	private TextView redText;
	private TextView blueText;
	private TextView greenText;
	private TextView colorBox;
	private Context mContext;
	private String redPrefix;
	private String greenPrefix;
	private String bluePrefix;
	private static final String appns="http://schemas.android.com/apk/res-auto";
	/**
	 * The *Value fields are working values that follow the sliders, init*Value is the color to
	 * roll back to on cancel, and *Max bounds each slider.
	 */
	private int redDefault,greenDefault,blueDefault,redMax,greenMax,blueMax,redValue,greenValue,blueValue, initRedValue, initGreenValue, initBlueValue;
	private int alphaDefault = 0;
	private int alphaMax = 0;
	/**
	 * Never reassigned here, so every previewed or saved color is fully opaque.
	 */
	private int alphaValue = 255;
	/**
	 * Used as the fallback for getPersistedInt when nothing is stored yet, and decodes to black.
	 */
	private int colorValue = 0;
	private String alphaPrefix;

	// When instantiating a preference inflated from XML, XML attributes are passed in.
	public ColorPickerPreference (Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		
		// A missing prefix stays null, and the label then shows the bare number.
		redPrefix = attrs.getAttributeValue(appns, "redPrefix");
		greenPrefix = attrs.getAttributeValue(appns, "greenPrefix");
		bluePrefix = attrs.getAttributeValue(appns, "bluePrefix");
				
		// A missing default gives 0, and each default seeds both the working value and the
		// rollback value.
		redDefault = attrs.getAttributeIntValue(appns, "redDefaultValue", 0);

		redMax = 255;
		
		redValue = redDefault;
		initRedValue = redDefault;
		
		blueDefault = attrs.getAttributeIntValue(appns, "blueDefaultValue", 0);
		
		blueMax = 255;
		
		blueValue = blueDefault;
		initBlueValue = blueDefault;
		
		greenDefault = attrs.getAttributeIntValue(appns, "greenDefaultValue", 0);
		
		greenMax = 255;
		
		greenValue = greenDefault;
		initGreenValue = greenDefault;
		
		// Allow user to store data
		setPersistent(true);
	}

	@Override 
	protected View onCreateDialogView() 
	{
		super.onCreateDialogView();
		Log.i(null, "InOn CreateDialogView");
		
		// Builds, from top to bottom, the preview box and then label-and-slider pairs in red,
		// blue, green order, all inside a scroll view.
		ScrollView sv = new ScrollView(mContext);	
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		Log.i(null, "Created Linear Layout");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		colorBox = new TextView(mContext);   
		LinearLayout.LayoutParams colorBoxParams = new LinearLayout.LayoutParams(20, 20);	
		colorBox.setLayoutParams(colorBoxParams);
		layout.addView(colorBox, params);
		
		redText = new TextView(mContext);   
		redText.setGravity(Gravity.LEFT);
		redText.setTextSize(24);
		layout.addView(redText, params);
		
		redSeekBar = new SeekBar(mContext);
		redSeekBar.setMax(redMax);
		redSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(redSeekBar, params);
		
		blueText = new TextView(mContext);
		blueText.setGravity(Gravity.LEFT);
		blueText.setTextSize(24);
		layout.addView(blueText, params);
		
		blueSeekBar = new SeekBar(mContext);
		blueSeekBar.setMax(blueMax);
		blueSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(blueSeekBar, params);

		greenText = new TextView(mContext);
		greenText.setGravity(Gravity.LEFT);
		greenText.setTextSize(24);
		layout.addView(greenText, params);
		
		greenSeekBar = new SeekBar(mContext);
		greenSeekBar.setMax(greenMax);
		greenSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(greenSeekBar, params);
		
		
		sv.addView(layout);
		
		return sv;
	}

	@Override 
	protected void onBindDialogView(View v) 
	{
		super.onBindDialogView(v);
		// Max is set before progress because a slider clamps progress to its current max.
		redSeekBar.setMax(redMax);
		setRedProgress(redValue);
		redText.setText(redPrefix == null ? String.valueOf(redValue) : redPrefix+' '+String.valueOf(redValue));
		blueSeekBar.setMax(blueMax);
		setBlueProgress(blueValue);
		blueText.setText(bluePrefix == null ? String.valueOf(blueValue) : bluePrefix+' '+String.valueOf(blueValue));
		greenSeekBar.setMax(greenMax);
		setGreenProgress(greenValue);
		greenText.setText(greenPrefix == null ? String.valueOf(greenValue) : greenPrefix+' '+String.valueOf(greenValue));
		// The preview uses the working channels, e.g. red 255, green 128, blue 0 gives 0xFFFF8000.
		colorBox.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
		this.setPersistent(true);
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		if (restore)
		{
			// Decodes the stored int through HelperUtil, e.g. 0xFF336699 gives red 51, green 102,
			// blue 153, and makes that the rollback color too.
			if (shouldPersist())
			{
				int color = this.getPersistedInt(colorValue);
				redValue=HelperUtil.getRedIntFromColor(color);
				initRedValue=redValue;
				
				blueValue=HelperUtil.getBlueIntFromColor(color);
				initBlueValue=blueValue;
				
				greenValue=HelperUtil.getGreenIntFromColor(color);
				initGreenValue=greenValue;
				
			}
			else
			{
				// Resets only the working channels and leaves the rollback values as they were.
				redValue=0;
				blueValue=0;
				greenValue=0;
			}
		}
		else
		{
			// Falls back to the XML defaults from the constructor; the defaultValue argument is
			// not read.
			redValue=initRedValue;
			greenValue=initGreenValue;
			blueValue=initBlueValue;
		}
	}
	

	// Update the state of the value text as the SeekBar gets adjusted.
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) 
	{
		// The matching setter stores the channel first, so the preview below uses the latest value
		// of all three channels.
		String t = String.valueOf(progress);
		if (redSeekBar.equals(seekBar))
		{
			redText.setText(redPrefix == null ? t : redPrefix+' '+t);
			setRedProgress(progress);
		}
		else if (blueSeekBar.equals(seekBar))
		{
			blueText.setText(bluePrefix == null ? t : bluePrefix+' '+t);
			setBlueProgress(progress);
		}
		else if (greenSeekBar.equals(seekBar))
		{
			greenText.setText(greenPrefix == null ? t : greenPrefix+' '+t);
			setGreenProgress(progress);
		}

		
		int colorToDraw = Color.argb(alphaValue, redValue, greenValue, blueValue);
		colorBox.setBackgroundColor(colorToDraw);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onDialogClosed(boolean positiveResult) 
	{
		// Save the color if accepted, otherwise restore the previous values
		if (positiveResult) 
		{
			Log.i("Here", "Here2");
			SharedPreferences.Editor editor = getEditor();
			// Packs the working channels with alpha 255. The editor is not committed in this
			// method, so persistInt does the saving when persisting is on.
			int toReturn = Color.argb(alphaValue, getRedProgress(), getGreenProgress(), getBlueProgress());
			editor.putInt(getKey(), toReturn);
			
			if (shouldPersist()) 
			{
				persistInt(toReturn);
			}
			callChangeListener(new Integer(toReturn));
			// The accepted values become the rollback color, so a later cancel returns to them.
			initRedValue= redValue;
			initBlueValue= blueValue;
			initGreenValue= greenValue;
		}
		else
		{
			// Discards slider changes, and the next onBindDialogView shows these restored values.
			redValue=initRedValue;
			blueValue=initBlueValue;
			greenValue=initGreenValue;
		}
	}

	public void setRedProgress(int progress) 
	{
		// Stores the field even before the dialog view exists. Once the slider exists, moving it
		// to a different value fires onProgressChanged.
		redValue = progress;
		if (redSeekBar != null)
			redSeekBar.setProgress(progress);
	}

	public int getRedProgress() 
	{
		return redValue;
	}

	public void setBlueProgress(int progress) 
	{
		blueValue = progress;
		if (blueSeekBar != null)
			blueSeekBar.setProgress(progress);
	}
	

	public int getBlueProgress() 
	{
		return blueValue;
	}

	public void setGreenProgress(int progress) 
	{
		greenValue = progress;
		if (greenSeekBar != null)
			greenSeekBar.setProgress(progress);
	}
	

	public int getGreenProgress() 
	{
		return greenValue;
	}

	/**
	 * The new max reaches the slider only at the next onBindDialogView.
	 */
	public void setRedMax(int redMax)
	{
		this.redMax = redMax;
	}
	
	public int getRedMax()
	{
		return redMax;
	}
	
	public void setBlueMax(int blueMax)
	{
		this.blueMax = blueMax;
	}
	
	public int getBlueMax()
	{
		return blueMax;
	}

	public void setGreenMax(int greenMax)
	{
		this.greenMax = greenMax;
	}
	
	public int getGreenMax()
	{
		return greenMax;
	}
}
