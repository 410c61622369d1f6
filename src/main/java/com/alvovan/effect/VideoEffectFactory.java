/*
 * Maps an effect's display name to a new instance of the matching Effect class, and publishes the
 * full list of accepted names in EFFECT_NAMES. createByName compares the name against each known
 * string in turn using exact, case-sensitive equality, so a caller must pass an EFFECT_NAMES entry
 * verbatim. For example, BlueishEffect.getName returns "Blueish", the string that selects it here.
 * A fresh object is built on every call, and release is called on it before it is handed back.
 */
package com.alvovan.effect;

import com.alvovan.util.AppLog;

public class VideoEffectFactory {

  /**
   * Every name createByName knows, in its order.
   */
  public static final String[] EFFECT_NAMES = {"Fade", "Slow / Fast", "Negate", "Frame", "Mirror",
      "SwapUV", "Gray", "Mute", "Canny", "Luma", "Blur", "Sharpen", "Noise", "Sepia", "Vintage",
      "Vignette", "Paint", "Thermo", "Warm", "Blueish", "Coffee", "Cold", "Diamond", "Fall", "Foggy",
      "Gold", "Greenery", "Blue Nature", "Pinky", "Purple Haze", "Raging Mist", "Rainy", "Shiny",
      "Sky", "Soft", "Underwater", "Original", "B/C", "Audio Level", "Hist Eq", "Edit Metadata"};

  /**
   * Creates the effect with the given effectName
   *
   * @param effectName
   * @return null if the effectName is unknown
   */
  public static Effect createByName(String effectName) {
    // effect stays null unless a branch below matches, and that null is what an unknown name
    // returns.
    Effect effect = null;
    // effectName must not be null, since calling equals on it would throw NullPointerException. A
    // name such as "blueish" or " Blueish" matches nothing and falls through to the final else.
    if (effectName.equals("Fade")) {
      effect = new FadeEffect();
    } else if (effectName.equals("Slow / Fast")) {
      effect = new SlowFastEffect();
    } else if (effectName.equals("Negate")) {
      effect = new NegateEffect();
    } else if (effectName.equals("Frame")) {
      effect = new FrameEffect();
    } else if (effectName.equals("Mirror")) {
      effect = new MirrorEffect();
    } else if (effectName.equals("SwapUV")) {
      effect = new SwapUvEffect();
    } else if (effectName.equals("Gray")) {
      effect = new GrayEffect();
    } else if (effectName.equals("Mute")) {
      effect = new MuteEffect();
    } else if (effectName.equals("Canny")) {
      effect = new CannyEffect();
    } else if (effectName.equals("Luma")) {
      effect = new LumaEffect();
    } else if (effectName.equals("Blur")) {
      effect = new BlurEffect();
    } else if (effectName.equals("Sharpen")) {
      effect = new SharpenEffect();
    } else if (effectName.equals("Noise")) {
      effect = new NoiseEffect();
    } else if (effectName.equals("Sepia")) {
      effect = new SepiaEffect();
    } else if (effectName.equals("Vintage")) {
      effect = new VintageEffect();
    } else if (effectName.equals("Vignette")) {
      effect = new VignetteEffect();
    } else if (effectName.equals("Paint")) {
      effect = new PaintEffect();
    } else if (effectName.equals("Thermo")) {
      effect = new ThermoEffect();
    } else if (effectName.equals("Warm")) {
      effect = new WarmEffect();
    } else if (effectName.equals("Blueish")) {
      effect = new BlueishEffect();
    } else if (effectName.equals("Coffee")) {
      effect = new CoffeeEffect();
    } else if (effectName.equals("Cold")) {
      effect = new ColdEffect();
    } else if (effectName.equals("Diamond")) {
      effect = new DiamondEffect();
    } else if (effectName.equals("Fall")) {
      effect = new FallEffect();
    } else if (effectName.equals("Foggy")) {
      effect = new FoggyEffect();
    } else if (effectName.equals("Gold")) {
      effect = new GoldEffect();
    } else if (effectName.equals("Greenery")) {
      effect = new GreeneryEffect();
    } else if (effectName.equals("Blue Nature")) {
      effect = new BlueNatureEffect();
    } else if (effectName.equals("Pinky")) {
      effect = new PinkyEffect();
    } else if (effectName.equals("Purple Haze")) {
      effect = new PurpleHazeEffect();
    } else if (effectName.equals("Raging Mist")) {
      effect = new RagingMistEffect();
    } else if (effectName.equals("Rainy")) {
      effect = new RainyEffect();
    } else if (effectName.equals("Shiny")) {
      effect = new ShinyEffect();
    } else if (effectName.equals("Sky")) {
      effect = new SkyEffect();
    } else if (effectName.equals("Soft")) {
      effect = new SoftEffect();
    } else if (effectName.equals("Underwater")) {
      effect = new UnderwaterEffect();
    } else if (effectName.equals("Original")) {
      effect = new OriginalEffect();
    } else if (effectName.equals("B/C")) {
      effect = new BrightContrastEffect();
    } else if (effectName.equals("Audio Level")) {
      effect = new AudioLevelEffect();
    } else if (effectName.equals("Hist Eq")) {
      effect = new HistEqEffect();
    } else if (effectName.equals("Edit Metadata")) {
      // Adding an effect means adding a branch here and the same string to EFFECT_NAMES, since the
      // array is not derived from these branches.
      effect = new MetadataEffect();
    } else {
      // An unknown name is only logged; no exception is thrown and null is returned.
      AppLog.error("VideoEffectFactory.createByName - Video Effect not FOUND : " + effectName);
    }
    // The null check limits release to effects that were actually created, so the unknown-name
    // path skips it.
    if (effect != null) {
      effect.release();
    }
    // Callers get a new instance every time, so state set on one effect does not carry over to the
    // next lookup.
    return effect;
  }
}
