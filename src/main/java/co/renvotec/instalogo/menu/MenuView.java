/*
 * Builds and swaps a two-row editing toolbar for a canvas editor, and slides it in and out of
 * view. replaceMenu records the requested Menu, empties both rows and calls one builder. Builders
 * either add buttons that forward to the MenuEventListener or switch to another menu, or add seek
 * bars and on/off toggles that change the canvas view's active element directly and then
 * invalidate the canvas. The three listener roles are taken from the Context when it implements
 * them, or set later through the setters. The two rows are found in onFinishInflate, so
 * replaceMenu can run only after inflation.
 */
package co.renvotec.instalogo.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.renvotec.colorpicker.ColorPickerDialog;
import co.renvotec.instalogo.C;
import co.renvotec.instalogo.R;
import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.util.Check;
import co.renvotec.instalogo.util.SeekBars;
import co.renvotec.instalogo.util.UnhandledCaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout holding the toolbar's two rows. Its menu state lives in activeMenu,
 * dynamicStateButtons and menuIsVisible, and it reaches the canvas only through the MenuSupporter.
 */
public class MenuView extends LinearLayout {

	/**
	 * Used both as the height given to the menu view when it opens and as the distance the slide
	 * animations travel.
	 */
	private static final int MENU_HEIGHT = 100; // dips
	
	/**
	 * Request ids handed to ColorPickerDialog as its third argument, one for each text colour that
	 * can be picked: outline, gradient top and gradient bottom.
	 */
	public static final int COLOR_PICKER_TEXT_OUTLINE = 11000;
	public static final int COLOR_PICKER_TEXT_TOP = 11001;
	public static final int COLOR_PICKER_TEXT_BOTTOM = 11002;
	
	private Context context;
	
	/**
	 * Starts true, so the first toggleMenu call slides the menu down.
	 */
	private boolean menuIsVisible = true;
	
	/**
	 * Target of the buttons this view does not handle itself, such as add, delete, colour, style
	 * and flip. The click handlers call it without a null check.
	 */
	private MenuEventListener menuEventListener;
	private MenuStateListener menuStateListener; 
	/**
	 * Only source of the CanvasView. Without it getCanvasView returns null.
	 */
	private MenuSupporter menuSupporter;
	
	private List<Button> dynamicStateButtons; // buttons in the main menu to be enabled/disabled depending on whether an object is selected
	
	/**
	 * Last Menu passed to replaceMenu. It is null until the first call, and it is set even when a
	 * builder returns early.
	 */
	private Menu activeMenu = null;
	
	/**
	 * First and second toolbar rows, both looked up in onFinishInflate. Submenus with a seek bar
	 * usually hide the first row and place everything in the second.
	 */
	private ViewGroup menuContainer = null;
	private ViewGroup menuContainer2 = null;

	public MenuView(Context context) {
		super(context);
		init(context);
	}
	
	public MenuView(Context context, AttributeSet attribs) {
		super(context, attribs);
		init(context);
	}

	/**
	 * Lets a hosting activity act as any of the three listener roles just by implementing the
	 * interfaces, with no setter calls. Roles it does not implement stay null until set.
	 */
	private void init(Context context) {
		
		this.context = context;
		
		if (context instanceof MenuEventListener)
			setMenuEventListener((MenuEventListener) context);

		if (context instanceof MenuStateListener)
			setMenuStateListener((MenuStateListener) context);

		if (context instanceof MenuSupporter) 
			setMenuSupporter((MenuSupporter) context);
	}
	
	/**
	 * Looks up the rows after the children have been inflated, because findViewById would find
	 * nothing before that. replaceMenu and all builders need both rows to be non-null.
	 */
	@Override protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		menuContainer = (ViewGroup) findViewById(R.id.menu_container);
		menuContainer2 = (ViewGroup) findViewById(R.id.menu_container_2);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Setup
	///////////////////////////////////////////////////////////////////////////////////////////

	public void setMenuStateListener(MenuStateListener menuStateListener) {
		this.menuStateListener = menuStateListener;
	}

	public void setMenuEventListener(MenuEventListener menuEventListener) {
		this.menuEventListener = menuEventListener;
	}
	
	public void setMenuSupporter(MenuSupporter menuSupporter) {
		this.menuSupporter = menuSupporter;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Main menu state controlling
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void moveUpMenu() {

		// Restores the height before animating, because moveDownMenu ends by collapsing the menu
		// to height 0. Without this step the slide would play on an invisible view.
		final View menu = findViewById(R.id.menu);
		ViewGroup.LayoutParams params = menu.getLayoutParams();
		params.height = C.dpToPixel(MENU_HEIGHT, context);
		menu.setLayoutParams(params);
		
		// Starts the menu one menu height below its place and slides it up to offset 0 over 200
		// ms.
		TranslateAnimation anim = new TranslateAnimation(0, 0, C.dpToPixel(MENU_HEIGHT, context), 0);	
		anim.setDuration(200);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The open notice fires as the slide begins, while the close notice in
				// moveDownMenu fires only when its slide ends.
				if (menuStateListener != null) menuStateListener.menuIsOpened();				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			
			}
		});
		menu.startAnimation(anim);
	}

	public void moveDownMenu() {

		final View menu = findViewById(R.id.menu);
		// Slides down by one menu height. The layout height stays unchanged until the animation
		// ends.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, C.dpToPixel(MENU_HEIGHT, context));
		anim.setDuration(200);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Collapses the menu to height 0 once the slide finishes, so the space it used is
				// released to the layout. Only then is the listener told that the menu closed.
				ViewGroup.LayoutParams params = menu.getLayoutParams();
				params.height = 0;
				menu.setLayoutParams(params);
				if (menuStateListener != null) menuStateListener.menuIsClosed();
			}
		});
		menu.startAnimation(anim);
	}

	public void toggleMenu() {
		
		// Flips the flag before starting the animation, so the flag tells which way the last call
		// moved the menu, not whether an animation is still running.
		if (menuIsVisible) {
			menuIsVisible = false;
			moveDownMenu();
		}
		else {
			menuIsVisible = true;
			moveUpMenu();
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// Rendering
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public Menu getActiveMenu() {
		return activeMenu;
	}
	
	/**
	 * Switches the toolbar to the given menu. Every builder works on empty rows, and the on/off
	 * toggle handlers call this again with their own menu to redraw the buttons with updated
	 * enabled states.
	 */
	public void replaceMenu(Menu item) {
		
		Check.notNull(item);
		
		activeMenu = item;
		// Both rows are always cleared, even when the builder then returns early for lack of a
		// text element.
		menuContainer.removeAllViews();
		menuContainer2.removeAllViews();
		
		switch(item) {
			case MAIN:
				createMainMenu();
				break;
				
			case TEXT:
				createTextMenu();
				break;
				
			case TEXT_SPACING:
				createTextSpacingMenu();
				break;
				
			case TEXT_ROTATE:
				createTextRotateMenu();
				break;
				
			case TEXT_SIZE:
				createTextSizeMenu();
				break;
				
			case TEXT_OUTLINE:
				createTextOutlineMenu();
				break;
				
			case TEXT_SHADOW:
				createTextShadowMenu();
				break;
				
			case TEXT_GRADIENT:
				createTextGradientMenu();
				break;
				
			case TEXT_ARC:
				createTextArcMenu();
				break;
				
			case OBJECT:
				createObjectMenu();
				break;
				
			case OBJECT_ROTATE:
				createObjectRotateMenu();
				break;
				
			case OBJECT_SIZE:
				createObjectSizeMenu();
				break;
				
			case IMAGE:
				createImageMenu();
				break;
				
			case IMAGE_ROTATE:
				createImageRotateMenu();
				break;
				
			case IMAGE_SIZE:
				createImageSizeMenu();
				break;
				
			case ALPHA:
				createAlphaMenu();
				break;
				
			// Reached only if Menu has a constant that no case above handles.
			default:
				throw new UnhandledCaseException(item);
		}
	}
	
	/**
	 * Opacity submenu, opened from the text and object menus. It shows a single seek bar mapped
	 * onto alpha 0 to 255, and a done button that returns to the menu matching the element type.
	 */
	private void createAlphaMenu() {
		
		menuContainer.setVisibility(View.INVISIBLE);
		
		// determine the initial progress
		CanvasElement ao = getCanvasView().activeObject;
		int alpha = ao.getAlpha();
		// Alpha is read from the active element so the slider starts at its current opacity and
		// does not jump.
		int initProgress = SeekBars.valueToProgress(alpha, 0, 255);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// The active element is fetched again on each change instead of being captured, so
				// the slider always acts on whatever is currently selected.
				CanvasElement ao = getCanvasView().activeObject;
				int newAlpha = (int) SeekBars.progressToValue(progress, 0, 255);
				ao.setAlpha(newAlpha);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		// Goes back through onAlphaDone, which picks TEXT or OBJECT from the active element's
		// type.
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onAlphaDone();
			}
		});
	}
	
	/**
	 * Builds the main menu buttons, disabling the selection-dependent ones when nothing is selected.
	 */
	public void createMainMenu() {
	
		// Shows the first row again, because the submenus may have hidden it.
		menuContainer.setVisibility(View.VISIBLE);
		
		// A fresh list on each build, so enableButtons only touches the buttons now on screen and
		// never the removed ones from an earlier build.
		this.dynamicStateButtons = new ArrayList<Button>();
		
		addButton		(menuContainer, R.string.add_text, new OnClickListener() {

    		@Override public void onClick(View v) { menuEventListener.onMainAddText(); }
    	});	

		addButton		(menuContainer, R.string.add_object, new OnClickListener() {

    		@Override public void onClick(View v) { menuEventListener.onMainAddObject(); }
    	});
		
		addButton		(menuContainer, R.string.add_photo, new OnClickListener() {
	    		@Override public void onClick(View v) { menuEventListener.onMainAddPhoto(); }});
		
		/////////////////////////////
		
		dynamicStateButtons.add(
    			addButton		(menuContainer, R.string.edit_selected, new OnClickListener() {

    		    		@Override public void onClick(View v) { menuEventListener.onMainEditSelected(); }
    		    	}));

		dynamicStateButtons.add(
    			addButton		(menuContainer2, R.string.move, new OnClickListener() {

    		    		@Override public void onClick(View v) { menuEventListener.onMainMove(); }
    		    	}));

		dynamicStateButtons.add(
    			addButton		(menuContainer2, R.string.delete_selected, new OnClickListener() {

    		    		@Override public void onClick(View v) { menuEventListener.onMainDeleteSelected(); }
    		    	}));
    	
		// Background colour and the add buttons work without a selection, so they are not added to
		// the list.
		addButton		(menuContainer2, R.string.background_color, new OnClickListener() {
	    		@Override public void onClick(View v) { menuEventListener.onMainBackgroundColor(); }});
		
		/////////////////////////////

    	addDoneButton	(menuContainer2, new OnClickListener() {

	    		@Override public void onClick(View v) { menuEventListener.onMainDone(); }
	    	});
    	
    	// The selection-dependent buttons start disabled when there is no canvas view or nothing is
    	// selected.
    	if (getCanvasView() == null || getCanvasView().activeObject == null) {
    		for (int i = 0; i < dynamicStateButtons.size(); i++) {
    			Button bu = dynamicStateButtons.get(i);
    			disableButton(bu);
    		}
		}
	}

	/**
	 * Returns null when no MenuSupporter is set. Most builders dereference the result directly, so
	 * they need a supporter that has a canvas view.
	 */
	private CanvasView getCanvasView() {
		return menuSupporter == null ? null : menuSupporter.getCanvasView();
	}
	
	/**
	 * Text editing menu. Its buttons either forward to the listener or open text submenus in this
	 * view through replaceMenu.
	 */
	private void createTextMenu() {
		
		menuContainer.setVisibility(View.VISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		// Without an active text element the menu is left empty. Both rows were already cleared by
		// replaceMenu and the first row made visible.
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;

		addButton(menuContainer, R.string.edit_text, new OnClickListener() {

       		@Override public void onClick(View v) { 
       			
       			// Prefills an EditText with the current text. OK stores the new text, while cancel
       			// leaves the element unchanged.
       			AlertDialog.Builder alert = new AlertDialog.Builder(context);			 
       			final EditText input = new EditText(context);
       			input.setText(ct.getText());
       			alert.setView(input);
       			alert.setTitle(R.string.add_text);
       			alert.setMessage(R.string.insert_your_text_here);
       			 
       			alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int whichButton) {
       					String txt = input.getText().toString();
       					ct.setText(txt); 
       					// Rebuilding the TEXT menu re-reads the active element after its text
       					// changed.
       					replaceMenu(Menu.TEXT);
       				}
       			});
       			 
       			alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int whichButton) {
       					// cancel
       				}
       			});
       			 
       			alert.show();
       		}
       	});
		
    	// Style, colour and flip are handled by the listener, while size, rotate and the
    	// second-row items switch menus here.
    	addButton(menuContainer, R.string.text_style, new OnClickListener() {
   		
    		@Override public void onClick(View v) { menuEventListener.onTextStyle(); }
    	});
    	
    	addButton(menuContainer, R.string.color, new OnClickListener() {
     		
    		@Override public void onClick(View v) { menuEventListener.onTextColor(); }
    	});
		
    	addButton(menuContainer, R.string.size, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextSize(); }
    	});
    	
    	addButton(menuContainer, R.string.rotate, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextRotate(); }
    	});
    	
    	addButton(menuContainer, R.string.flip, new OnClickListener() {
    		
    		@Override public void onClick(View v) { menuEventListener.onFlip(); }
    	});
    	
		// Second row holds the effect submenus: opacity, shadow, gradient, outline, spacing and
		// arc.
		addButton(menuContainer2, R.string.opacity, new OnClickListener() {
			
    		@Override public void onClick(View v) { onAlpha(); }
    	});
		
    	addButton(menuContainer2, R.string.shadow, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextShadow(); }
    	});
    	
    	addButton(menuContainer2, R.string.gradient, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextGradient(); }
    	});
    	
    	addButton(menuContainer2, R.string.outline, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextOutline(); }
    	});
    	
    	addButton(menuContainer2, R.string.spacing, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextSpacing(); }
    	});
    	
    	addButton(menuContainer2, R.string.arc, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextArc(); }
    	});

    	addDoneButton(menuContainer2, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onTextDone(); }
    	});
    	
 	}
	
	/**
	 * Letter-spacing submenu for text. The captured CanvasText is changed directly on each slider
	 * move.
	 */
	private void createTextSpacingMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		final CanvasElement ao = getCanvasView().activeObject;
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(ct.getLetterSpacing(), CanvasText.MIN_LETTER_SPACING, CanvasText.MAX_LETTER_SPACING);
	
		// The seek bar starts at the element's current spacing, mapped from the CanvasText spacing
		// range into slider progress.
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Progress is mapped back into the same min–max range that set the starting
				// position, so the two conversions match.
				float ls = SeekBars.progressToValue(progress, CanvasText.MIN_LETTER_SPACING, CanvasText.MAX_LETTER_SPACING);
				ct.setLetterSpacing(ls);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Text arc submenu. It has the same structure as spacing, using the MIN_TEXT_ARC to
	 * MAX_TEXT_ARC range.
	 */
	private void createTextArcMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		final CanvasElement ao = getCanvasView().activeObject;
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(ct.getTextArc(), CanvasText.MIN_TEXT_ARC, CanvasText.MAX_TEXT_ARC);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				float ls = SeekBars.progressToValue(progress, CanvasText.MIN_TEXT_ARC, CanvasText.MAX_TEXT_ARC);
				ct.setTextArc(ls);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Rotation submenu for text. It reads the rotation from any active element and does not check
	 * that the element is text.
	 */
	private void createTextRotateMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float rotationDegrees = ao.getRotationDegrees();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(rotationDegrees, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newDegrees = SeekBars.progressToValue(progress, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
				float oldDegrees = ao.getRotationDegrees();
				
				// rotate takes a change, not an absolute angle, so the difference is passed. An
				// element at 30 degrees with the slider mapped to 45 gets rotate(15).
				ao.rotate(newDegrees - oldDegrees);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Size submenu for text, driving the element's scale within MIN_SCALE to MAX_SCALE.
	 */
	private void createTextSizeMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float scale = ao.getScale();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(scale, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newScale = SeekBars.progressToValue(progress, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
				float oldScale = ao.getScale();
				
				// scale takes a factor, so the ratio of new to old is passed. A scale of 2.0 with
				// the slider mapped to 3.0 gets scale(1.5).
				ao.scale(newScale / oldScale);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Outline submenu. It keeps the first row visible and puts the outline-width slider there,
	 * with the label, on/off, colour and done in the second row.
	 */
	private void createTextOutlineMenu() {

		menuContainer.setVisibility(View.VISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(ct.getOutlineSize(), CanvasText.MIN_OUTLINE, CanvasText.MAX_OUTLINE);
	
		// The slider goes in the first row, unlike the other slider menus.
		addSeekBar(menuContainer, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Casts the current active element to CanvasText on each change rather than using
				// the captured ct.
				CanvasText ct = (CanvasText) getCanvasView().activeObject;

				float newSize = SeekBars.progressToValue(progress, CanvasText.MIN_OUTLINE, CanvasText.MAX_OUTLINE);
				ct.setOutlineSize(newSize);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addLabel(menuContainer2, R.string.outline);
		
		// On and off each set the flag, redraw the canvas, then rebuild this menu so the
		// enabled/disabled pair matches the new state.
		Button onB = addButton(menuContainer2, R.string.on, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setOutlined(true);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_OUTLINE); // update buttons
			}
		});	
	
		Button offB = addButton(menuContainer2, R.string.off, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setOutlined(false);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_OUTLINE); // update buttons
			}
		});	
		
		// The button for the state already in effect is disabled. With the outline on, only OFF
		// can be pressed.
		if (ct.isOutlined()) {
			disableButton(onB);
		}
		else {
			disableButton(offB);
		}

		addButton(menuContainer2, R.string.color, new OnClickListener() {
			
			@Override public void onClick(View v) {

				// Opens the picker seeded with the current outline colour, tagged with the outline
				// request id.
				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, ct.getOutlineColor(), MenuView.COLOR_PICKER_TEXT_OUTLINE);
			    colorPickerDialog.show();
			}
		});	
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Shadow submenu, with only an on/off pair and done. It follows the same rebuild-after-toggle
	 * pattern as the outline menu.
	 */
	private void createTextShadowMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;
		
		addLabel(menuContainer2, R.string.shadow);
		
		Button onB = addButton(menuContainer2, R.string.on, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setShadowed(true);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_SHADOW); // update buttons
			}
		});	
	
		Button offB = addButton(menuContainer2, R.string.off, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setShadowed(false);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_SHADOW); // update buttons
			}
		});	
		
		// The state already in effect disables its own button.
		if (ct.isShadowed()) {
			disableButton(onB);
		}
		else {
			disableButton(offB);
		}
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Gradient submenu, with on/off plus separate pickers for the two gradient colours.
	 */
	private void createTextGradientMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		if (ao == null || ao.getType() != CanvasElement.Type.TEXT) return;
		
		// compiler insists this must be final so it can acces it in anonymous classes
		final CanvasText ct = (CanvasText) ao;
		
		addLabel(menuContainer2, R.string.gradient);
		
		Button onB = addButton(menuContainer2, R.string.on, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setGradientOn(true);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_GRADIENT); // update buttons
			}
		});	
	
		Button offB = addButton(menuContainer2, R.string.off, new OnClickListener() {
			
			@Override public void onClick(View v) {
				
				ct.setGradientOn(false);
				getCanvasView().invalidate(); // update canvas
				
				replaceMenu(Menu.TEXT_GRADIENT); // update buttons
			}
		});	
		
		if (ct.isGradientOn()) {
			disableButton(onB);
		}
		else {
			disableButton(offB);
		}

		// The TOP colour picker is seeded with gradient colour 2, and the BOTTOM picker with
		// gradient colour 1.
		addButton(menuContainer2, R.string.top_color, new OnClickListener() {
			
			@Override public void onClick(View v) {

				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, ct.getGradientColor2(), MenuView.COLOR_PICKER_TEXT_TOP);
			    colorPickerDialog.show();
			}
		});	
		
		addButton(menuContainer2, R.string.bottom_color, new OnClickListener() {
			
			@Override public void onClick(View v) {

				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, ct.getGradientColor1(), MenuView.COLOR_PICKER_TEXT_BOTTOM);
			    colorPickerDialog.show();
			}
		});	
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onTextSubMenuDone();
			}
		});
	}
	
	/**
	 * Menu for the object element type. Colour and flip go to the listener, and size, opacity and
	 * rotate open submenus here.
	 */
	private void createObjectMenu() {

		menuContainer.setVisibility(View.VISIBLE);
		
    	addButton(menuContainer, R.string.color, new OnClickListener() {
     		
    		@Override public void onClick(View v) { menuEventListener.onObjectColor(); }
    	});
		
    	addButton(menuContainer, R.string.size, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onObjectSize(); }
    	});
    	
    	addButton(menuContainer, R.string.opacity, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onAlpha(); }
    	});
    	
    	addButton(menuContainer2, R.string.rotate, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onObjectRotate(); }
    	});
    	
    	addButton(menuContainer2, R.string.flip, new OnClickListener() {
    		
    		@Override public void onClick(View v) { menuEventListener.onFlip(); }
    	});
    	
    	addDoneButton(menuContainer2, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onObjectDone(); }
    	});
	}
	
	/**
	 * Object rotation submenu. It uses the same difference-based rotation as the text version.
	 */
	private void createObjectRotateMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float rotationDegrees = ao.getRotationDegrees();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(rotationDegrees, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newDegrees = SeekBars.progressToValue(progress, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
				float oldDegrees = ao.getRotationDegrees();
				
				ao.rotate(newDegrees - oldDegrees);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		// Created with plain addButton, so this DONE keeps the layout's default text colour
		// instead of the yellow from addDoneButton.
		addButton(menuContainer2, R.string.done, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onObjectSubMenuDone();
			}
		});
	}
	
	/**
	 * Object size submenu. It uses the same ratio-based scaling as the text version and returns to
	 * the OBJECT menu.
	 */
	private void createObjectSizeMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float scale = ao.getScale();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(scale, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newScale = SeekBars.progressToValue(progress, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
				float oldScale = ao.getScale();
				
				ao.scale(newScale / oldScale);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addButton(menuContainer2, R.string.done, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onObjectSubMenuDone();
			}
		});
	}
	
	/**
	 * Image menu, with size, rotate, flip and done. It has no opacity or colour entries.
	 */
	private void createImageMenu() {

		menuContainer.setVisibility(View.VISIBLE);
		
    	addButton(menuContainer, R.string.size, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onImageSize(); }});
    	
    	addButton(menuContainer, R.string.rotate, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onImageRotate(); }});
    	
    	addButton(menuContainer2, R.string.flip, new OnClickListener() {
    		
    		@Override public void onClick(View v) { menuEventListener.onFlip(); }});
    	
    	// Done goes through onObjectDone, which returns to the main menu just as onImageDone
    	// would.
    	addDoneButton(menuContainer2, new OnClickListener() {
    		
    		@Override public void onClick(View v) { onObjectDone(); }});
    	
	}
	
	/**
	 * Image rotation submenu. Done returns to the IMAGE menu.
	 */
	private void createImageRotateMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float rotationDegrees = ao.getRotationDegrees();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(rotationDegrees, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newDegrees = SeekBars.progressToValue(progress, CanvasElement.MIN_ROTATION_DEGREES, CanvasElement.MAX_ROTATION_DEGREES);
				float oldDegrees = ao.getRotationDegrees();
				
				ao.rotate(newDegrees - oldDegrees);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onImageSubMenuDone();
			}
		});
	}
	
	/**
	 * Image size submenu. Done returns to the IMAGE menu.
	 */
	private void createImageSizeMenu() {

		menuContainer.setVisibility(View.INVISIBLE);
		
		CanvasElement ao = getCanvasView().activeObject;
		
		float scale = ao.getScale();
		
		// determine the initial progress
		int initProgress = SeekBars.valueToProgress(scale, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
	
		addSeekBar(menuContainer2, initProgress, new SeekBar.OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				CanvasElement ao = getCanvasView().activeObject;
				
				float newScale = SeekBars.progressToValue(progress, CanvasElement.MIN_SCALE, CanvasElement.MAX_SCALE);
				float oldScale = ao.getScale();
				
				ao.scale(newScale / oldScale);
				
			    getCanvasView().invalidate(); // redraw
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }	
		});
		
		addDoneButton(menuContainer2, new OnClickListener() {
			
			@Override public void onClick(View v) {
			
				onImageSubMenuDone();
			}
		});
	}
	
	/**
	 * Every toolbar button is made here. The label comes from a string resource, shown in upper
	 * case, and the button is returned so callers can disable it or add it to dynamicStateButtons.
	 */
	private Button addButton(ViewGroup container, int resourceId, OnClickListener listener) {
		
		String text = context.getString(resourceId).toUpperCase();
		
		// Inflating with attachToRoot false applies the container's layout params but leaves the
		// view unattached. addView below is what places it in the row.
		Button button = (Button) LayoutInflater.from(context).inflate(R.layout.button_menu_phone, container, false);
		button.setText(text);
		button.setOnClickListener(listener);
		
		container.addView(button);
	
		return button;
	}
	
	/**
	 * A standard button with the DONE label, recoloured yellow so it stands out from the other
	 * entries.
	 */
	private Button addDoneButton(ViewGroup container, OnClickListener listener) {
		
		Button b = addButton(container, R.string.done, listener);
		b.setTextColor(Color.YELLOW);
		return b;
	}
	
	/**
	 * Adds a seek bar whose range is SeekBars.PROGRESS_MAX, starting at initVal.
	 */
	private void addSeekBar(ViewGroup menuContainer, int initVal, SeekBar.OnSeekBarChangeListener listener) {
    	
		SeekBar sb = (SeekBar) LayoutInflater.from(context).inflate(R.layout.seekbar_menu, menuContainer, false);
		// The listener is set before setProgress. The initial setProgress can therefore fire
		// onProgressChanged with fromUser false, and none of the listeners check that flag.
		sb.setOnSeekBarChangeListener(listener);
		// The max is set before the progress. Otherwise a starting value above the default maximum
		// of 100 would be clamped.
		sb.setMax(SeekBars.PROGRESS_MAX);
		sb.setProgress(initVal);
	
    	menuContainer.addView(sb);
	}
	
	/**
	 * Adds a non-clickable upper-case caption, used as the heading of the on/off toggle menus.
	 */
	private void addLabel(ViewGroup menuContainer, int resourceId) {

		String text = context.getString(resourceId).toUpperCase();
		
		TextView tw = (TextView) LayoutInflater.from(context).inflate(R.layout.label_menu, menuContainer, false);
		tw.setText(text);
		
		menuContainer.addView(tw);
	}
	
	/**
	 * Re-enables the selection-dependent main-menu buttons. It reads the list built by the latest
	 * createMainMenu call, so that menu must have been built at least once.
	 */
	public void enableButtons() {
		
		for (int i = 0; i < dynamicStateButtons.size(); i++) {
			Button b = dynamicStateButtons.get(i);
			enableButton(b);
		}
	}
	
	
	/**
	 * Disabled buttons get a fixed RGB text colour as well as being made unclickable.
	 */
	private void disableButton(Button b) {
		
		b.setEnabled(false);
		b.setTextColor(Color.rgb(103, 103, 255));
	}
	
	/**
	 * The opposite of disableButton: clickable again with white text.
	 */
	private void enableButton(Button b) {
		
		b.setEnabled(true);
		b.setTextColor(Color.WHITE);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Menu event handling
	///////////////////////////////////////////////////////////////////////////////////////////

	
	public void onTextSize() {
		// The text submenu entry points each only switch the toolbar to the matching submenu.
		replaceMenu(Menu.TEXT_SIZE);
	}
	
	public void onTextRotate() {
		replaceMenu(Menu.TEXT_ROTATE);
	}
	
	public void onTextShadow() {
		replaceMenu(Menu.TEXT_SHADOW);
	}
	
	public void onTextGradient() {
		replaceMenu(Menu.TEXT_GRADIENT);
	}
	
	public void onTextOutline() {
		replaceMenu(Menu.TEXT_OUTLINE);
	}
	
	public void onTextSpacing() {
		replaceMenu(Menu.TEXT_SPACING);
	}
	
	public void onTextArc() {
		replaceMenu(Menu.TEXT_ARC);
	}
	
	/**
	 * Leaving the text menu returns to the main menu.
	 */
	public void onTextDone() {
		replaceMenu(Menu.MAIN);
	}
	
	/**
	 * Every text submenu's done button returns here, back to the TEXT menu.
	 */
	public void onTextSubMenuDone() {
		replaceMenu(Menu.TEXT);
	}
	
	public void onObjectSize() {
		replaceMenu(Menu.OBJECT_SIZE);
	}
	
	public void onObjectRotate() {
		replaceMenu(Menu.OBJECT_ROTATE);
	}
	
	/**
	 * Object size and rotate return to the OBJECT menu, and done on the object or image menu
	 * returns to MAIN.
	 */
	public void onObjectSubMenuDone() {
		replaceMenu(Menu.OBJECT);
	}
	
	public void onObjectDone() {
		replaceMenu(Menu.MAIN);
	}
	
	public void onImageSize() {
		replaceMenu(Menu.IMAGE_SIZE);
	}
	
	public void onImageRotate() {
		replaceMenu(Menu.IMAGE_ROTATE);
	}
	
	/**
	 * Image size and rotate return to the IMAGE menu.
	 */
	public void onImageSubMenuDone() {
		replaceMenu(Menu.IMAGE);
	}
	
	public void onImageDone() {
		replaceMenu(Menu.MAIN);
	}
	
	
	/**
	 * Shared by the text and object menus.
	 */
	private void onAlpha() {
		replaceMenu(Menu.ALPHA);
	}
	
	/**
	 * Chooses the return menu from the active element's type: TEXT for text, OBJECT for any other
	 * type. It needs a supporter and an active element.
	 */
	private void onAlphaDone() {
		replaceMenu(getCanvasView().activeObject.getType() == CanvasElement.Type.TEXT ? Menu.TEXT : Menu.OBJECT);
	}
	
}
