/*
 * Tests ColorPickerPreference through its own dialog: the dialog view is created and bound, its
 * seek bars are set, and then the dialog is closed with OK or cancel. The colour is checked in the
 * default shared preferences, in the change listener and in the bar positions of a new picker. A
 * second test builds the picker from an attribute set and checks the label and starting value it
 * produces.
 */
package com.QuaneLix;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerPreferenceTest
{
	@Test
	public void barsSetTheColourThatOkPersistsAndCancelUndoes()
	{
		SpiderSettings settings = Robolectric.buildActivity(SpiderSettings.class).setup().get();
		ColorPickerPreference picker = newPicker(settings);
		// A one-element array lets the listener lambda record the value it was given.
		Object[] changed = new Object[1];
		picker.setOnPreferenceChangeListener((preference, value) -> { changed[0] = value; return true; });
		
		ScrollView dialog = (ScrollView) picker.onCreateDialogView();
		picker.onBindDialogView(dialog);
		ViewGroup bars = (ViewGroup) dialog.getChildAt(0);
		// Laid out as colour box, then label and bar for red, blue and green.
		((SeekBar) bars.getChildAt(2)).setProgress(255);
		((SeekBar) bars.getChildAt(4)).setProgress(0);
		((SeekBar) bars.getChildAt(6)).setProgress(128);
		// Closing with OK and red 255, green 128, blue 0 stores opaque 0xFFFF8000: alpha FF, red
		// FF, green 0x80, blue 00.
		picker.onDialogClosed(true);
		
		assertEquals(0xFFFF8000, PreferenceManager.getDefaultSharedPreferences(settings).getInt("background_color", 0));
		assertEquals(0xFFFF8000, changed[0]);
		
		((SeekBar) bars.getChildAt(2)).setProgress(10);
		// Closing with cancel undoes the bar move, so red goes back to the persisted 255.
		picker.onDialogClosed(false);
		assertEquals(255, picker.getRedProgress());
		
		// A fresh picker with the same key starts from the stored colour.
		ColorPickerPreference restored = newPicker(settings);
		assertEquals(255, restored.getRedProgress());
		assertEquals(128, restored.getGreenProgress());
		assertEquals(0, restored.getBlueProgress());
	}
	
	@Test
	public void xmlAttributesGiveTheLabelsAndStartingValues()
	{
		ColorPickerPreference picker = new ColorPickerPreference(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.redPrefix, "Red")
						.addAttribute(R.attr.greenDefaultValue, "200").build());
		ScrollView dialog = (ScrollView) picker.onCreateDialogView();
		picker.onBindDialogView(dialog);
		ViewGroup bars = (ViewGroup) dialog.getChildAt(0);
		// The redPrefix attribute becomes the label's prefix, followed by the red value 0.
		assertEquals("Red 0", ((TextView) bars.getChildAt(1)).getText().toString());
		assertEquals(200, ((SeekBar) bars.getChildAt(6)).getProgress());
	}
	
	private static ColorPickerPreference newPicker(SpiderSettings settings)
	{
		// The key background_color makes every picker built here share one stored value.
		ColorPickerPreference picker = new ColorPickerPreference(settings, Robolectric.buildAttributeSet().build());
		picker.setKey("background_color");
		// Adding the picker to the screen attaches it to the screen's preference manager, whose
		// default shared preferences it persists to.
		settings.getPreferenceScreen().addPreference(picker);
		return picker;
	}
}
