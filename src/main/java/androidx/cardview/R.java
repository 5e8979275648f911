package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int cardBackgroundColor = 2130903132;

    public static final int cardCornerRadius = 2130903133;

    public static final int cardElevation = 2130903134;

    public static final int cardMaxElevation = 2130903135;

    public static final int cardPreventCornerOverlap = 2130903136;

    public static final int cardUseCompatPadding = 2130903137;

    public static final int cardViewStyle = 2130903138;

    public static final int contentPadding = 2130903202;

    public static final int contentPaddingBottom = 2130903203;

    public static final int contentPaddingLeft = 2130903204;

    public static final int contentPaddingRight = 2130903205;

    public static final int contentPaddingTop = 2130903206;
  }

  public static final class color {
    private color() {}

    public static final int cardview_dark_background = 2131034158;

    public static final int cardview_light_background = 2131034159;

    public static final int cardview_shadow_end_color = 2131034160;

    public static final int cardview_shadow_start_color = 2131034161;
  }

  public static final class dimen {
    private dimen() {}

    public static final int cardview_compat_inset_shadow = 2131099726;

    public static final int cardview_default_elevation = 2131099727;

    public static final int cardview_default_radius = 2131099728;
  }

  public static final class style {
    private style() {}

    public static final int Base_CardView = 2131755023;

    public static final int CardView = 2131755207;

    public static final int CardView_Dark = 2131755208;

    public static final int CardView_Light = 2131755209;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CardView = new int[] {
      16843071,
      16843072,
      2130903132,
      2130903133,
      2130903134,
      2130903135,
      2130903136,
      2130903137,
      2130903202,
      2130903203,
      2130903204,
      2130903205,
      2130903206
    };

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardElevation
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:contentPadding
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol is the offset where the {@link br.com.selteren.cpmtracking.logbr.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name br.com.selteren.cpmtracking.logbr:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;
  }
}
