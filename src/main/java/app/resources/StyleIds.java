/*
 * Declares a flat table of int constants, one per name, with names grouped by prefixes such as
 * Base_, Theme_, ThemeOverlay_, TextAppearance_, ShapeAppearance_ and Widget_, so other code can
 * use a name instead of a raw number. All but two fields are set from literals, which makes them
 * compile-time constants; the compiler copies their values into every class that reads them. The
 * other two, Theme_TimePickerDialog and TimeRangePreference, are blank finals that the static
 * block at the end assigns during class initialization, so callers read them at run time. There
 * are no methods and no mutable state.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new, although a subclass could be. Every member
 * is static, so callers write StyleIds.Name and never need an instance. The body holds only int
 * fields and one static block, so initializing the class does nothing except assign the two blank
 * finals.
 */
public abstract class StyleIds {
    /**
     * A final int set from a literal is a constant variable, so javac writes 2132082688 straight
     * into each class that reads AboutLibrariesStyle. If this number changes but a calling class
     * is not recompiled, that class keeps using the old value. The same holds for every field here
     * that has a literal initializer.
     */
    public static final int AboutLibrariesStyle = 2132082688;
    /**
     * This value is 2132082690, two above the 2132082688 declared just before it. A constant
     * cannot be found by adding 1 to the one above it, so always read the named field.
     */
    public static final int AlertDialog_AppCompat = 2132082690;
    public static final int AlertDialog_AppCompat_Light = 2132082691;
    /**
     * From Animation_AppCompat_Dialog (2132082692) to
     * Animation_MaterialComponents_BottomSheetDialog (2132082700), nine names cover the nine
     * values 2132082692 to 2132082700. The run lines up with declaration order here, but later
     * blocks show that this is not a rule for the whole class.
     */
    public static final int Animation_AppCompat_Dialog = 2132082692;
    public static final int Animation_AppCompat_DropDownUp = 2132082693;
    public static final int Animation_AppCompat_Tooltip = 2132082694;
    public static final int Animation_Design_BottomSheetDialog = 2132082695;
    public static final int Animation_Material3_BottomSheetDialog = 2132082696;
    public static final int Animation_Material3_SideSheetDialog = 2132082697;
    public static final int Animation_Material3_SideSheetDialog_Left = 2132082698;
    public static final int Animation_Material3_SideSheetDialog_Right = 2132082699;
    public static final int Animation_MaterialComponents_BottomSheetDialog = 2132082700;
    /**
     * The value jumps from 2132082700 to 2132082707, a step of 7. No constant here lies between
     * the two, so code that walks the values by adding 1 would produce numbers that no name in
     * this class carries.
     */
    public static final int Base_AlertDialog_AppCompat = 2132082707;
    public static final int Base_AlertDialog_AppCompat_Light = 2132082708;
    public static final int Base_Animation_AppCompat_Dialog = 2132082709;
    public static final int Base_Animation_AppCompat_DropDownUp = 2132082710;
    public static final int Base_Animation_AppCompat_Tooltip = 2132082711;
    public static final int Base_CardView = 2132082712;
    /**
     * Base_DialogWindowTitleBackground_AppCompat holds 2132082714 but comes before
     * Base_DialogWindowTitle_AppCompat, which holds 2132082713. Declaration order therefore does
     * not sort these values in ascending order. A search that assumes sorted values must sort them
     * first.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2132082714;
    public static final int Base_DialogWindowTitle_AppCompat = 2132082713;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2132082715;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2132082716;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2132082717;
    /**
     * From Base_TextAppearance_AppCompat (2132082718) to
     * Base_TextAppearance_Widget_AppCompat_Toolbar_Title (2132082770), 53 names cover a span of
     * 52, so this block advances by one per declaration. Adding or removing a name inside such a
     * run would change the numbers next to it in the table.
     */
    public static final int Base_TextAppearance_AppCompat = 2132082718;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2132082719;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2132082720;
    public static final int Base_TextAppearance_AppCompat_Button = 2132082721;
    public static final int Base_TextAppearance_AppCompat_Caption = 2132082722;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2132082723;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2132082724;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2132082725;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2132082726;
    public static final int Base_TextAppearance_AppCompat_Headline = 2132082727;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2132082728;
    public static final int Base_TextAppearance_AppCompat_Large = 2132082729;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2132082730;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132082731;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132082732;
    public static final int Base_TextAppearance_AppCompat_Medium = 2132082733;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2132082734;
    public static final int Base_TextAppearance_AppCompat_Menu = 2132082735;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2132082736;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2132082737;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2132082738;
    public static final int Base_TextAppearance_AppCompat_Small = 2132082739;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2132082740;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2132082741;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2132082742;
    public static final int Base_TextAppearance_AppCompat_Title = 2132082743;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2132082744;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2132082745;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132082746;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132082747;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132082748;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2132082749;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132082750;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132082751;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2132082752;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2132082753;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132082754;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2132082755;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2132082756;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2132082757;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132082758;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132082759;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132082760;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2132082761;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132082762;
    public static final int Base_TextAppearance_Material3_Search = 2132082763;
    public static final int Base_TextAppearance_MaterialComponents_Badge = 2132082764;
    public static final int Base_TextAppearance_MaterialComponents_Button = 2132082765;
    public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2132082766;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2132082767;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132082768;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132082769;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2132082770;
    /**
     * The Base_ThemeOverlay_ names come before the Base_Theme_ names, yet they hold 2132082817 to
     * 2132082833, which is higher than the 2132082771 to 2132082815 held by Base_Theme_. For
     * example, Base_ThemeOverlay_AppCompat is 2132082817 and Base_Theme_AppCompat, declared later,
     * is 2132082771, which is 46 lower.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2132082817;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2132082818;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2132082819;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2132082820;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2132082821;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2132082822;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2132082823;
    public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 2132082824;
    public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 2132082825;
    public static final int Base_ThemeOverlay_Material3_Dialog = 2132082826;
    public static final int Base_ThemeOverlay_Material3_SideSheetDialog = 2132082827;
    public static final int Base_ThemeOverlay_Material3_TextInputEditText = 2132082828;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2132082829;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082830;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132082831;
    public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132082832;
    public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082833;
    /**
     * Base_Theme_AppCompat is 2132082771, exactly one above
     * Base_TextAppearance_Widget_AppCompat_Toolbar_Title (2132082770). The numbers carry on from
     * the text-appearance block and skip over the overlay block declared in between, so value
     * order and declaration order part ways here.
     */
    public static final int Base_Theme_AppCompat = 2132082771;
    public static final int Base_Theme_AppCompat_CompactMenu = 2132082772;
    public static final int Base_Theme_AppCompat_Dialog = 2132082773;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2132082774;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2132082775;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2132082776;
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2132082777;
    public static final int Base_Theme_AppCompat_Light = 2132082778;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2132082779;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2132082780;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2132082781;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2132082782;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2132082783;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2132082784;
    /**
     * The six Base_Theme_Material3_Dark names run from 2132082785 to 2132082790, and the six
     * Base_Theme_Material3_Light names from 2132082791 to 2132082796. Dark and Light entries with
     * the same suffix differ by 6 here; for example, Dark_Dialog is 2132082787 and Light_Dialog is
     * 2132082793.
     */
    public static final int Base_Theme_Material3_Dark = 2132082785;
    public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 2132082786;
    public static final int Base_Theme_Material3_Dark_Dialog = 2132082787;
    public static final int Base_Theme_Material3_Dark_Dialog_FixedSize = 2132082788;
    public static final int Base_Theme_Material3_Dark_DialogWhenLarge = 2132082789;
    public static final int Base_Theme_Material3_Dark_SideSheetDialog = 2132082790;
    public static final int Base_Theme_Material3_Light = 2132082791;
    public static final int Base_Theme_Material3_Light_BottomSheetDialog = 2132082792;
    public static final int Base_Theme_Material3_Light_Dialog = 2132082793;
    public static final int Base_Theme_Material3_Light_Dialog_FixedSize = 2132082794;
    public static final int Base_Theme_Material3_Light_DialogWhenLarge = 2132082795;
    public static final int Base_Theme_Material3_Light_SideSheetDialog = 2132082796;
    /**
     * From Base_Theme_MaterialComponents (2132082797) to
     * Base_Theme_MaterialComponents_Light_DialogWhenLarge (2132082815), 19 names cover a span of
     * 18. The Light and non-Light forms of a suffix are not a fixed distance apart: Dialog is
     * 2132082800 and Light_Dialog is 2132082810, a gap of 10, while DialogWhenLarge is 2132082805
     * and Light_DialogWhenLarge is 2132082815, also 10, but Bridge (2132082798) and Light_Bridge
     * (2132082807) are only 9 apart.
     */
    public static final int Base_Theme_MaterialComponents = 2132082797;
    public static final int Base_Theme_MaterialComponents_Bridge = 2132082798;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2132082799;
    public static final int Base_Theme_MaterialComponents_Dialog = 2132082800;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2132082801;
    public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2132082802;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2132082803;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2132082804;
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2132082805;
    public static final int Base_Theme_MaterialComponents_Light = 2132082806;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2132082807;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2132082808;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082809;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2132082810;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2132082811;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082812;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2132082813;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2132082814;
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2132082815;
    /**
     * As with the unversioned Base_ names, the Base_V14_ThemeOverlay_ names come first but hold
     * 2132082851 to 2132082856. The Base_V14_Theme_ names declared after them start lower, at
     * 2132082834.
     */
    public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 2132082851;
    public static final int Base_V14_ThemeOverlay_Material3_SideSheetDialog = 2132082852;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082853;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2132082854;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082855;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082856;
    /**
     * Base_V14_Theme_Material3_Dark is 2132082834, one above
     * Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog (2132082833). The numbering picks
     * up where the unversioned overlay block ended, not where the declarations just before it
     * ended.
     */
    public static final int Base_V14_Theme_Material3_Dark = 2132082834;
    public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 2132082835;
    public static final int Base_V14_Theme_Material3_Dark_Dialog = 2132082836;
    public static final int Base_V14_Theme_Material3_Dark_SideSheetDialog = 2132082837;
    public static final int Base_V14_Theme_Material3_Light = 2132082838;
    public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 2132082839;
    public static final int Base_V14_Theme_Material3_Light_Dialog = 2132082840;
    public static final int Base_V14_Theme_Material3_Light_SideSheetDialog = 2132082841;
    public static final int Base_V14_Theme_MaterialComponents = 2132082842;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2132082843;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2132082844;
    public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 2132082845;
    public static final int Base_V14_Theme_MaterialComponents_Light = 2132082846;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2132082847;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082848;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2132082849;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082850;
    /**
     * Base_V14_Widget_MaterialComponents_AutoCompleteTextView is 2132082857. That is one above the
     * last Base_V14_ThemeOverlay_ value (2132082856), not one above
     * Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge (2132082850) declared just before it.
     */
    public static final int Base_V14_Widget_MaterialComponents_AutoCompleteTextView = 2132082857;
    /**
     * Base_V21_ThemeOverlay_AppCompat_Dialog holds 2132082866, yet the Base_V21_Theme_ block below
     * starts lower, at 2132082858. This is the same overlay-before-theme pattern as the V14 and
     * unversioned groups.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2132082866;
    public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 2132082867;
    public static final int Base_V21_ThemeOverlay_Material3_SideSheetDialog = 2132082868;
    public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082869;
    /**
     * The eight Base_V21_Theme_ names cover 2132082858 to 2132082865, starting one above
     * Base_V14_Widget_MaterialComponents_AutoCompleteTextView (2132082857). The four V21 overlay
     * values then follow from 2132082866 to 2132082869.
     */
    public static final int Base_V21_Theme_AppCompat = 2132082858;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2132082859;
    public static final int Base_V21_Theme_AppCompat_Light = 2132082860;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2132082861;
    public static final int Base_V21_Theme_MaterialComponents = 2132082862;
    public static final int Base_V21_Theme_MaterialComponents_Dialog = 2132082863;
    public static final int Base_V21_Theme_MaterialComponents_Light = 2132082864;
    public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 2132082865;
    /**
     * Base_V22_ holds 2132082870 and 2132082871, and Base_V23_ holds 2132082872 and 2132082873.
     * Each pair is an AppCompat name and its _Light form, one apart, and the pairs continue
     * straight on from the last V21 overlay value, 2132082869.
     */
    public static final int Base_V22_Theme_AppCompat = 2132082870;
    public static final int Base_V22_Theme_AppCompat_Light = 2132082871;
    public static final int Base_V23_Theme_AppCompat = 2132082872;
    public static final int Base_V23_Theme_AppCompat_Light = 2132082873;
    /**
     * The four Base_V24_Theme_Material3_ names take 2132082874 to 2132082877. Dark is 2132082874
     * and Light is 2132082876, two apart, because each is followed by its _Dialog form.
     */
    public static final int Base_V24_Theme_Material3_Dark = 2132082874;
    public static final int Base_V24_Theme_Material3_Dark_Dialog = 2132082875;
    public static final int Base_V24_Theme_Material3_Light = 2132082876;
    public static final int Base_V24_Theme_Material3_Light_Dialog = 2132082877;
    /**
     * Base_V26_ has three names, 2132082878 to 2132082880. The third,
     * Base_V26_Widget_AppCompat_Toolbar, is a Widget name placed among theme names, so a prefix
     * alone cannot tell which value range a name falls in.
     */
    public static final int Base_V26_Theme_AppCompat = 2132082878;
    public static final int Base_V26_Theme_AppCompat_Light = 2132082879;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2132082880;
    /**
     * Base_V28_Theme_AppCompat (2132082881) and its _Light form (2132082882) are declared before
     * the Base_V7_ names, which begin at 2132082883. Comparing the names as text puts V28 before
     * V7, because the character 2 sorts before 7, and the values follow that same order.
     */
    public static final int Base_V28_Theme_AppCompat = 2132082881;
    public static final int Base_V28_Theme_AppCompat_Light = 2132082882;
    /**
     * Base_V7_ThemeOverlay_AppCompat_Dialog holds 2132082887 but comes before
     * Base_V7_Theme_AppCompat (2132082883), four lower. The Base_V7_Widget_ names then continue
     * from 2132082888.
     */
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2132082887;
    public static final int Base_V7_Theme_AppCompat = 2132082883;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2132082884;
    public static final int Base_V7_Theme_AppCompat_Light = 2132082885;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2132082886;
    /**
     * The three Base_V7_Widget_AppCompat_ names hold 2132082888 to 2132082890.
     * Base_Widget_AppCompat_ActionBar follows at 2132082891, one above
     * Base_V7_Widget_AppCompat_Toolbar.
     */
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2132082888;
    public static final int Base_V7_Widget_AppCompat_EditText = 2132082889;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2132082890;
    /**
     * From Base_Widget_AppCompat_ActionBar (2132082891) to Base_Widget_MaterialComponents_TextView
     * (2132082983), 93 names cover a span of 92. This run mixes AppCompat, Design, Material3 and
     * MaterialComponents names in one stretch.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2132082891;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2132082892;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2132082893;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2132082894;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2132082895;
    public static final int Base_Widget_AppCompat_ActionButton = 2132082896;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2132082897;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2132082898;
    public static final int Base_Widget_AppCompat_ActionMode = 2132082899;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2132082900;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2132082901;
    public static final int Base_Widget_AppCompat_Button = 2132082902;
    public static final int Base_Widget_AppCompat_Button_Borderless = 2132082903;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2132082904;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132082905;
    public static final int Base_Widget_AppCompat_Button_Colored = 2132082906;
    public static final int Base_Widget_AppCompat_Button_Small = 2132082907;
    public static final int Base_Widget_AppCompat_ButtonBar = 2132082908;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2132082909;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2132082910;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2132082911;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2132082912;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2132082913;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2132082914;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2132082915;
    public static final int Base_Widget_AppCompat_EditText = 2132082916;
    public static final int Base_Widget_AppCompat_ImageButton = 2132082917;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2132082918;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2132082919;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2132082920;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2132082921;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132082922;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2132082923;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2132082924;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2132082925;
    public static final int Base_Widget_AppCompat_ListMenuView = 2132082926;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2132082927;
    public static final int Base_Widget_AppCompat_ListView = 2132082928;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2132082929;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2132082930;
    public static final int Base_Widget_AppCompat_PopupMenu = 2132082931;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2132082932;
    public static final int Base_Widget_AppCompat_PopupWindow = 2132082933;
    public static final int Base_Widget_AppCompat_ProgressBar = 2132082934;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2132082935;
    public static final int Base_Widget_AppCompat_RatingBar = 2132082936;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2132082937;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2132082938;
    public static final int Base_Widget_AppCompat_SearchView = 2132082939;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2132082940;
    public static final int Base_Widget_AppCompat_SeekBar = 2132082941;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2132082942;
    public static final int Base_Widget_AppCompat_Spinner = 2132082943;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2132082944;
    public static final int Base_Widget_AppCompat_TextView = 2132082945;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2132082946;
    public static final int Base_Widget_AppCompat_Toolbar = 2132082947;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2132082948;
    /**
     * Base_Widget_Design_TabLayout (2132082949) sits between the last Base_Widget_AppCompat_ value
     * (2132082948) and the first Base_Widget_Material3_ value (2132082950). A single name can
     * divide two prefix groups, so code that maps a prefix to a value range must not assume the
     * groups touch.
     */
    public static final int Base_Widget_Design_TabLayout = 2132082949;
    public static final int Base_Widget_Material3_ActionBar_Solid = 2132082950;
    public static final int Base_Widget_Material3_ActionMode = 2132082951;
    public static final int Base_Widget_Material3_BottomNavigationView = 2132082952;
    public static final int Base_Widget_Material3_CardView = 2132082953;
    public static final int Base_Widget_Material3_Chip = 2132082954;
    public static final int Base_Widget_Material3_CollapsingToolbar = 2132082955;
    public static final int Base_Widget_Material3_CompoundButton_CheckBox = 2132082956;
    public static final int Base_Widget_Material3_CompoundButton_RadioButton = 2132082957;
    public static final int Base_Widget_Material3_CompoundButton_Switch = 2132082958;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 2132082959;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 2132082960;
    public static final int Base_Widget_Material3_FloatingActionButton = 2132082961;
    public static final int Base_Widget_Material3_FloatingActionButton_Large = 2132082962;
    public static final int Base_Widget_Material3_FloatingActionButton_Small = 2132082963;
    public static final int Base_Widget_Material3_Light_ActionBar_Solid = 2132082964;
    public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 2132082965;
    public static final int Base_Widget_Material3_Snackbar = 2132082966;
    public static final int Base_Widget_Material3_TabLayout = 2132082967;
    public static final int Base_Widget_Material3_TabLayout_OnSurface = 2132082968;
    public static final int Base_Widget_Material3_TabLayout_Secondary = 2132082969;
    public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 2132082970;
    public static final int Base_Widget_MaterialComponents_CheckedTextView = 2132082971;
    public static final int Base_Widget_MaterialComponents_Chip = 2132082972;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132082973;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 2132082974;
    public static final int Base_Widget_MaterialComponents_PopupMenu = 2132082975;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 2132082976;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132082977;
    public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 2132082978;
    public static final int Base_Widget_MaterialComponents_Slider = 2132082979;
    public static final int Base_Widget_MaterialComponents_Snackbar = 2132082980;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2132082981;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2132082982;
    public static final int Base_Widget_MaterialComponents_TextView = 2132082983;
    /**
     * BasePreferenceThemeOverlay is 2132082984, one above Base_Widget_MaterialComponents_TextView.
     * It is declared after every Base_ name even though, as plain characters, P (80) sorts before
     * the underscore (95). Neither a character sort of the names nor declaration order can be
     * trusted to reproduce the other.
     */
    public static final int BasePreferenceThemeOverlay = 2132082984;
    /**
     * CardView and its two variants hold 2132082985 to 2132082987, directly after
     * BasePreferenceThemeOverlay. CardView_Dark and CardView_Light are one and two above the
     * unsuffixed CardView.
     */
    public static final int CardView = 2132082985;
    public static final int CardView_Dark = 2132082986;
    public static final int CardView_Light = 2132082987;
    /**
     * ExoMediaButton is 2132082992, five above CardView_Light (2132082987). The eight
     * ExoMediaButton names then cover 2132082992 to 2132082999.
     */
    public static final int ExoMediaButton = 2132082992;
    public static final int ExoMediaButton_FastForward = 2132082993;
    public static final int ExoMediaButton_Next = 2132082994;
    public static final int ExoMediaButton_Pause = 2132082995;
    public static final int ExoMediaButton_Play = 2132082996;
    public static final int ExoMediaButton_Previous = 2132082997;
    public static final int ExoMediaButton_Rewind = 2132082998;
    public static final int ExoMediaButton_VR = 2132082999;
    /**
     * From ExoStyledControls (2132083000) to ExoStyledControls_TimeText_Separator (2132083023), 24
     * names cover a span of 23. Within them, the Button_Bottom names run 2132083002 to 2132083012
     * and the Button_Center names run 2132083013 to 2132083018.
     */
    public static final int ExoStyledControls = 2132083000;
    public static final int ExoStyledControls_Button = 2132083001;
    public static final int ExoStyledControls_Button_Bottom = 2132083002;
    public static final int ExoStyledControls_Button_Bottom_AudioTrack = 2132083003;
    public static final int ExoStyledControls_Button_Bottom_CC = 2132083004;
    public static final int ExoStyledControls_Button_Bottom_FullScreen = 2132083005;
    public static final int ExoStyledControls_Button_Bottom_OverflowHide = 2132083006;
    public static final int ExoStyledControls_Button_Bottom_OverflowShow = 2132083007;
    public static final int ExoStyledControls_Button_Bottom_PlaybackSpeed = 2132083008;
    public static final int ExoStyledControls_Button_Bottom_RepeatToggle = 2132083009;
    public static final int ExoStyledControls_Button_Bottom_Settings = 2132083010;
    public static final int ExoStyledControls_Button_Bottom_Shuffle = 2132083011;
    public static final int ExoStyledControls_Button_Bottom_VR = 2132083012;
    public static final int ExoStyledControls_Button_Center = 2132083013;
    public static final int ExoStyledControls_Button_Center_FfwdWithAmount = 2132083014;
    public static final int ExoStyledControls_Button_Center_Next = 2132083015;
    public static final int ExoStyledControls_Button_Center_PlayPause = 2132083016;
    public static final int ExoStyledControls_Button_Center_Previous = 2132083017;
    public static final int ExoStyledControls_Button_Center_RewWithAmount = 2132083018;
    public static final int ExoStyledControls_TimeBar = 2132083019;
    public static final int ExoStyledControls_TimeText = 2132083020;
    public static final int ExoStyledControls_TimeText_Duration = 2132083021;
    public static final int ExoStyledControls_TimeText_Position = 2132083022;
    public static final int ExoStyledControls_TimeText_Separator = 2132083023;
    /**
     * MaterialAlertDialog_Material3 is 2132083025, two above ExoStyledControls_TimeText_Separator.
     * The 20 MaterialAlertDialog_ names cover 2132083025 to 2132083044, with Material3 forms first
     * and MaterialComponents forms from 2132083035.
     */
    public static final int MaterialAlertDialog_Material3 = 2132083025;
    public static final int MaterialAlertDialog_Material3_Animation = 2132083026;
    public static final int MaterialAlertDialog_Material3_Body_Text = 2132083027;
    public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 2132083028;
    public static final int MaterialAlertDialog_Material3_Title_Icon = 2132083029;
    public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 2132083030;
    public static final int MaterialAlertDialog_Material3_Title_Panel = 2132083031;
    public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 2132083032;
    public static final int MaterialAlertDialog_Material3_Title_Text = 2132083033;
    public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 2132083034;
    public static final int MaterialAlertDialog_MaterialComponents = 2132083035;
    public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 2132083036;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 2132083037;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 2132083038;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 2132083039;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 2132083040;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 2132083041;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 2132083042;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 2132083043;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 2132083044;
    /**
     * Platform_AppCompat is 2132083049, five above the last MaterialAlertDialog_ value
     * (2132083044). The 14 Platform_ names then cover 2132083049 to 2132083062.
     */
    public static final int Platform_AppCompat = 2132083049;
    public static final int Platform_AppCompat_Light = 2132083050;
    public static final int Platform_MaterialComponents = 2132083051;
    public static final int Platform_MaterialComponents_Dialog = 2132083052;
    public static final int Platform_MaterialComponents_Light = 2132083053;
    public static final int Platform_MaterialComponents_Light_Dialog = 2132083054;
    public static final int Platform_ThemeOverlay_AppCompat = 2132083055;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2132083056;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2132083057;
    public static final int Platform_V21_AppCompat = 2132083058;
    public static final int Platform_V21_AppCompat_Light = 2132083059;
    public static final int Platform_V25_AppCompat = 2132083060;
    public static final int Platform_V25_AppCompat_Light = 2132083061;
    public static final int Platform_Widget_AppCompat_Spinner = 2132083062;
    /**
     * Preference is 2132083063, one above Platform_Widget_AppCompat_Spinner. In the names that
     * follow, the Preference_ family takes the next 21 values and the longer names such as
     * PreferenceCategoryTitleTextStyle come after, so value order and declaration order separate
     * again.
     */
    public static final int Preference = 2132083063;
    /**
     * PreferenceCategoryTitleTextStyle holds 2132083085, while Preference_Category, declared nine
     * names later, holds 2132083064, which is 21 lower. Code must not take the position of a name
     * in this list as its rank by value.
     */
    public static final int PreferenceCategoryTitleTextStyle = 2132083085;
    public static final int PreferenceFragment = 2132083086;
    public static final int PreferenceFragmentList = 2132083088;
    public static final int PreferenceFragmentList_Material = 2132083089;
    /**
     * PreferenceFragment_Material holds 2132083087 but is declared after
     * PreferenceFragmentList_Material (2132083089). The four PreferenceFragment names cover
     * 2132083086 to 2132083089, just not in declaration order.
     */
    public static final int PreferenceFragment_Material = 2132083087;
    public static final int PreferenceSummaryTextStyle = 2132083090;
    /**
     * The three PreferenceThemeOverlay names hold 2132083091 to 2132083093.
     * PreferenceSummaryTextStyle (2132083090) is just below them, and
     * RtlOverlay_DialogWindowTitle_AppCompat follows at 2132083094.
     */
    public static final int PreferenceThemeOverlay = 2132083091;
    public static final int PreferenceThemeOverlay_v14 = 2132083092;
    public static final int PreferenceThemeOverlay_v14_Material = 2132083093;
    /**
     * Preference_Category is 2132083064, one above the plain Preference (2132083063). The
     * Preference_ names fill 2132083064 to 2132083084, a span that sits entirely below the
     * PreferenceCategoryTitleTextStyle and PreferenceFragment names declared above them.
     */
    public static final int Preference_Category = 2132083064;
    public static final int Preference_Category_Material = 2132083065;
    public static final int Preference_CheckBoxPreference = 2132083066;
    public static final int Preference_CheckBoxPreference_Material = 2132083067;
    public static final int Preference_DialogPreference = 2132083068;
    public static final int Preference_DialogPreference_EditTextPreference = 2132083069;
    public static final int Preference_DialogPreference_EditTextPreference_Material = 2132083070;
    public static final int Preference_DialogPreference_Material = 2132083071;
    public static final int Preference_DropDown = 2132083072;
    public static final int Preference_DropDown_Material = 2132083073;
    public static final int Preference_Information = 2132083074;
    public static final int Preference_Information_Material = 2132083075;
    public static final int Preference_Material = 2132083076;
    public static final int Preference_PreferenceScreen = 2132083077;
    public static final int Preference_PreferenceScreen_Material = 2132083078;
    public static final int Preference_SeekBarPreference = 2132083079;
    public static final int Preference_SeekBarPreference_Material = 2132083080;
    public static final int Preference_SwitchPreference = 2132083081;
    /**
     * Preference_SwitchPreferenceCompat is 2132083083 and comes before
     * Preference_SwitchPreference_Material, which is 2132083082. Preference_SwitchPreference
     * itself is 2132083081, so the three SwitchPreference values are consecutive but not in
     * declaration order.
     */
    public static final int Preference_SwitchPreferenceCompat = 2132083083;
    public static final int Preference_SwitchPreferenceCompat_Material = 2132083084;
    public static final int Preference_SwitchPreference_Material = 2132083082;
    /**
     * The 15 RtlOverlay_ names cover 2132083094 to 2132083108. The two RtlUnderlay_ names continue
     * at 2132083109 and 2132083110, so the two prefixes form one unbroken run.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2132083094;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2132083095;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2132083096;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2132083097;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2132083098;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2132083099;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2132083100;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2132083101;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2132083102;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2132083103;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2132083104;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2132083105;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2132083106;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2132083107;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2132083108;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2132083109;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2132083110;
    /**
     * The ShapeAppearanceOverlay_ names come first yet hold 2132083159 to 2132083177. The
     * ShapeAppearance_ names declared below them hold the lower range 2132083113 to 2132083155.
     */
    public static final int ShapeAppearanceOverlay_Material3_Button = 2132083159;
    public static final int ShapeAppearanceOverlay_Material3_Chip = 2132083160;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Bottom = 2132083161;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Left = 2132083162;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Right = 2132083163;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Top = 2132083164;
    public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 2132083165;
    public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 2132083166;
    public static final int ShapeAppearanceOverlay_Material3_SearchBar = 2132083167;
    public static final int ShapeAppearanceOverlay_Material3_SearchView = 2132083168;
    public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 2132083169;
    public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2132083170;
    public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2132083171;
    public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2132083172;
    public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2132083173;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132083174;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132083175;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132083176;
    public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132083177;
    /**
     * ShapeAppearance_M3_Comp_Badge_Large_Shape is 2132083113, three above
     * RtlUnderlay_Widget_AppCompat_ActionButton_Overflow (2132083110). The numbering carries on
     * from the Rtl block, not from the ShapeAppearanceOverlay_ values declared just above.
     */
    public static final int ShapeAppearance_M3_Comp_Badge_Large_Shape = 2132083113;
    public static final int ShapeAppearance_M3_Comp_Badge_Shape = 2132083114;
    public static final int ShapeAppearance_M3_Comp_BottomAppBar_Container_Shape = 2132083115;
    public static final int ShapeAppearance_M3_Comp_DatePicker_Modal_Date_Container_Shape = 2132083116;
    public static final int ShapeAppearance_M3_Comp_FilledButton_Container_Shape = 2132083117;
    public static final int ShapeAppearance_M3_Comp_NavigationBar_ActiveIndicator_Shape = 2132083118;
    public static final int ShapeAppearance_M3_Comp_NavigationBar_Container_Shape = 2132083119;
    public static final int ShapeAppearance_M3_Comp_NavigationDrawer_ActiveIndicator_Shape = 2132083120;
    public static final int ShapeAppearance_M3_Comp_NavigationRail_ActiveIndicator_Shape = 2132083121;
    public static final int ShapeAppearance_M3_Comp_NavigationRail_Container_Shape = 2132083122;
    public static final int ShapeAppearance_M3_Comp_SearchBar_Avatar_Shape = 2132083123;
    public static final int ShapeAppearance_M3_Comp_SearchBar_Container_Shape = 2132083124;
    public static final int ShapeAppearance_M3_Comp_SearchView_FullScreen_Container_Shape = 2132083125;
    public static final int ShapeAppearance_M3_Comp_Sheet_Side_Docked_Container_Shape = 2132083126;
    public static final int ShapeAppearance_M3_Comp_Switch_Handle_Shape = 2132083127;
    public static final int ShapeAppearance_M3_Comp_Switch_StateLayer_Shape = 2132083128;
    public static final int ShapeAppearance_M3_Comp_Switch_Track_Shape = 2132083129;
    public static final int ShapeAppearance_M3_Comp_TextButton_Container_Shape = 2132083130;
    /**
     * The seven ShapeAppearance_M3_Sys_Shape_Corner_ names (2132083131 to 2132083137) and the
     * seven ShapeAppearance_Material3_Corner_ names (2132083138 to 2132083144) use the same
     * suffixes in the same order. A suffix in the second group is therefore 7 above its match; for
     * example, Corner_Medium is 2132083135 in the first and 2132083142 in the second.
     */
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 2132083131;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 2132083132;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 2132083133;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 2132083134;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 2132083135;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 2132083136;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 2132083137;
    public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 2132083138;
    public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 2132083139;
    public static final int ShapeAppearance_Material3_Corner_Full = 2132083140;
    public static final int ShapeAppearance_Material3_Corner_Large = 2132083141;
    public static final int ShapeAppearance_Material3_Corner_Medium = 2132083142;
    public static final int ShapeAppearance_Material3_Corner_None = 2132083143;
    public static final int ShapeAppearance_Material3_Corner_Small = 2132083144;
    public static final int ShapeAppearance_Material3_LargeComponent = 2132083145;
    public static final int ShapeAppearance_Material3_MediumComponent = 2132083146;
    public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 2132083147;
    public static final int ShapeAppearance_Material3_SmallComponent = 2132083148;
    public static final int ShapeAppearance_Material3_Tooltip = 2132083149;
    /**
     * The six ShapeAppearance_MaterialComponents names cover 2132083150 to 2132083155. The top
     * value, for _Tooltip, sits four below the first ShapeAppearanceOverlay_ value (2132083159)
     * declared much earlier.
     */
    public static final int ShapeAppearance_MaterialComponents = 2132083150;
    public static final int ShapeAppearance_MaterialComponents_Badge = 2132083151;
    public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132083152;
    public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132083153;
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132083154;
    public static final int ShapeAppearance_MaterialComponents_Tooltip = 2132083155;
    /**
     * SideDrawerAdsControlsMenuButton is 2132083179, two above
     * ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox (2132083177). The three
     * SideDrawer names cover 2132083179 to 2132083181.
     */
    public static final int SideDrawerAdsControlsMenuButton = 2132083179;
    public static final int SideDrawerAdsControlsMenuTextBody = 2132083180;
    public static final int SideDrawerAdsControlsMenuTextTitle = 2132083181;
    /**
     * TextAppearance, with no suffix, is 2132083185, four above the last SideDrawer value. From
     * here to TextAppearance_AppCompat_Widget_TextView_SpinnerItem (2132083236), 52 names cover a
     * span of 51.
     */
    public static final int TextAppearance = 2132083185;
    public static final int TextAppearance_Action = 2132083186;
    public static final int TextAppearance_AdHint = 2132083187;
    public static final int TextAppearance_AntSized = 2132083188;
    /**
     * The TextAppearance_AppCompat_ and Base_TextAppearance_AppCompat_ names share many suffixes,
     * but not at a fixed distance. Body1 is 2132082719 and 2132083190, 471 apart, while
     * Light_Widget_PopupMenu_Large is 2132082731 and 2132083204, 473 apart, because the second
     * group adds Light_SearchResult names. Look up each name directly.
     */
    public static final int TextAppearance_AppCompat = 2132083189;
    public static final int TextAppearance_AppCompat_Body1 = 2132083190;
    public static final int TextAppearance_AppCompat_Body2 = 2132083191;
    public static final int TextAppearance_AppCompat_Button = 2132083192;
    public static final int TextAppearance_AppCompat_Caption = 2132083193;
    public static final int TextAppearance_AppCompat_Display1 = 2132083194;
    public static final int TextAppearance_AppCompat_Display2 = 2132083195;
    public static final int TextAppearance_AppCompat_Display3 = 2132083196;
    public static final int TextAppearance_AppCompat_Display4 = 2132083197;
    public static final int TextAppearance_AppCompat_Headline = 2132083198;
    public static final int TextAppearance_AppCompat_Inverse = 2132083199;
    public static final int TextAppearance_AppCompat_Large = 2132083200;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2132083201;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2132083202;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2132083203;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132083204;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132083205;
    public static final int TextAppearance_AppCompat_Medium = 2132083206;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2132083207;
    public static final int TextAppearance_AppCompat_Menu = 2132083208;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2132083209;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2132083210;
    public static final int TextAppearance_AppCompat_Small = 2132083211;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2132083212;
    public static final int TextAppearance_AppCompat_Subhead = 2132083213;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2132083214;
    public static final int TextAppearance_AppCompat_Title = 2132083215;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2132083216;
    public static final int TextAppearance_AppCompat_Tooltip = 2132083217;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132083218;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132083219;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132083220;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2132083221;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132083222;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132083223;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2132083224;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2132083225;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2132083226;
    public static final int TextAppearance_AppCompat_Widget_Button = 2132083227;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132083228;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2132083229;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2132083230;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2132083231;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132083232;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132083233;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132083234;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2132083235;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132083236;
    /**
     * TextAppearance_AudioPlaylistPosition is 2132083246, ten above
     * TextAppearance_AppCompat_Widget_TextView_SpinnerItem (2132083236). The _Label form follows
     * at 2132083247.
     */
    public static final int TextAppearance_AudioPlaylistPosition = 2132083246;
    public static final int TextAppearance_AudioPlaylistPosition_Label = 2132083247;
    public static final int TextAppearance_BearSized = 2132083248;
    public static final int TextAppearance_Bodytext = 2132083249;
    public static final int TextAppearance_Bodytext_Newsletter = 2132083250;
    public static final int TextAppearance_BoxingListItemHeadline = 2132083251;
    public static final int TextAppearance_BoxingListItemText = 2132083252;
    public static final int TextAppearance_BoxingStartPageHeadline = 2132083253;
    public static final int TextAppearance_BoxingStartPageScore = 2132083254;
    public static final int TextAppearance_BreakingList = 2132083255;
    public static final int TextAppearance_BulletList = 2132083256;
    public static final int TextAppearance_BulletList_Bullet = 2132083257;
    /**
     * TextAppearance_Button is 2132083258, and TextAppearance_CaptionGalleryVideo below it is
     * 2132083264, a step of 6. CatSized at 2132083271 is a further 7 above that.
     */
    public static final int TextAppearance_Button = 2132083258;
    public static final int TextAppearance_CaptionGalleryVideo = 2132083264;
    public static final int TextAppearance_CatSized = 2132083271;
    public static final int TextAppearance_CatSized_Running = 2132083272;
    /**
     * TextAppearance_ChevronPillButton is 2132083283, eleven above TextAppearance_CatSized_Running
     * (2132083272). Small and large steps between neighbours are mixed throughout the
     * TextAppearance_ block.
     */
    public static final int TextAppearance_ChevronPillButton = 2132083283;
    /**
     * The ten TextAppearance_Compat_Notification names cover 2132083284 to 2132083293. Each base
     * name is one below its _Media form; for example, _Info is 2132083285 and _Info_Media is
     * 2132083286.
     */
    public static final int TextAppearance_Compat_Notification = 2132083284;
    public static final int TextAppearance_Compat_Notification_Info = 2132083285;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132083286;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083287;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132083288;
    public static final int TextAppearance_Compat_Notification_Media = 2132083289;
    public static final int TextAppearance_Compat_Notification_Time = 2132083290;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132083291;
    public static final int TextAppearance_Compat_Notification_Title = 2132083292;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132083293;
    public static final int TextAppearance_CrosslinksHeadline = 2132083294;
    public static final int TextAppearance_Description = 2132083295;
    public static final int TextAppearance_Description_PrivacyCenter = 2132083296;
    /**
     * From TextAppearance_Design_CollapsingToolbar_Expanded (2132083297) to
     * TextAppearance_Design_Tab (2132083307), 11 names cover a span of 10.
     * TextAppearance_DialogOption follows at 2132083308.
     */
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2132083297;
    public static final int TextAppearance_Design_Counter = 2132083298;
    public static final int TextAppearance_Design_Counter_Overflow = 2132083299;
    public static final int TextAppearance_Design_Error = 2132083300;
    public static final int TextAppearance_Design_HelperText = 2132083301;
    public static final int TextAppearance_Design_Hint = 2132083302;
    public static final int TextAppearance_Design_Placeholder = 2132083303;
    public static final int TextAppearance_Design_Prefix = 2132083304;
    public static final int TextAppearance_Design_Snackbar_Message = 2132083305;
    public static final int TextAppearance_Design_Suffix = 2132083306;
    public static final int TextAppearance_Design_Tab = 2132083307;
    public static final int TextAppearance_DialogOption = 2132083308;
    public static final int TextAppearance_DogSized = 2132083309;
    public static final int TextAppearance_Download2Go = 2132083310;
    public static final int TextAppearance_Download2Go_BulkHint = 2132083311;
    /**
     * TextAppearance_ElephantSized is 2132083316, five above the value just before it
     * (2132083311). The ErrorMessage and ErrorTitle names then run 2132083317 to 2132083319.
     */
    public static final int TextAppearance_ElephantSized = 2132083316;
    public static final int TextAppearance_ErrorMessage = 2132083317;
    public static final int TextAppearance_ErrorMessage_Qos = 2132083318;
    public static final int TextAppearance_ErrorTitle = 2132083319;
    public static final int TextAppearance_FeedTabs = 2132083320;
    public static final int TextAppearance_FeedbackPopup = 2132083321;
    public static final int TextAppearance_FeedbackPopup_Close = 2132083322;
    public static final int TextAppearance_FeedbackPopup_Feedback = 2132083323;
    public static final int TextAppearance_FeedbackPopup_RateApp = 2132083324;
    public static final int TextAppearance_FlySized = 2132083325;
    public static final int TextAppearance_Follow = 2132083326;
    /**
     * TextAppearance_Formel1 is 2132083327, yet the two Formel1StartTableRow names declared next
     * hold 2132083337 and 2132083338, above every Formel1_ value (2132083328 to 2132083336)
     * declared after them.
     */
    public static final int TextAppearance_Formel1 = 2132083327;
    public static final int TextAppearance_Formel1StartTableRow = 2132083337;
    public static final int TextAppearance_Formel1StartTableRowTime = 2132083338;
    public static final int TextAppearance_Formel1_Header = 2132083328;
    public static final int TextAppearance_Formel1_Header_AdditionalInfo = 2132083329;
    public static final int TextAppearance_Formel1_InfoText = 2132083330;
    public static final int TextAppearance_Formel1_Live = 2132083331;
    public static final int TextAppearance_Formel1_Result = 2132083332;
    public static final int TextAppearance_Formel1_Result_Driver = 2132083333;
    public static final int TextAppearance_Formel1_Result_Position = 2132083334;
    public static final int TextAppearance_Formel1_Result_Team = 2132083335;
    public static final int TextAppearance_Formel1_Result_Time = 2132083336;
    /**
     * TextAppearance_GalleryAd is 2132083339, one above TextAppearance_Formel1StartTableRowTime
     * (2132083338). It is not one above TextAppearance_Formel1_Result_Time (2132083336), the name
     * declared just before it.
     */
    public static final int TextAppearance_GalleryAd = 2132083339;
    public static final int TextAppearance_GiraffeSized = 2132083340;
    public static final int TextAppearance_HeadAuthorName = 2132083341;
    public static final int TextAppearance_HeadAuthorText = 2132083342;
    public static final int TextAppearance_HeaderBar = 2132083343;
    public static final int TextAppearance_HeaderBar_BraviTo = 2132083344;
    /**
     * The seven TextAppearance_Headline names cover 2132083345 to 2132083351, with the unsuffixed
     * Headline lowest. TextAppearance_HeaderBar_BraviTo (2132083344) ends just below this block.
     */
    public static final int TextAppearance_Headline = 2132083345;
    public static final int TextAppearance_Headline_BoxingHeadline = 2132083346;
    public static final int TextAppearance_Headline_BreakingNews = 2132083347;
    public static final int TextAppearance_Headline_GalleryVideo = 2132083348;
    public static final int TextAppearance_Headline_ListItemMediaChannel = 2132083349;
    public static final int TextAppearance_Headline_Newsletter = 2132083350;
    public static final int TextAppearance_Headline_TVProgramListItemHeadline = 2132083351;
    public static final int TextAppearance_HelpHeadline = 2132083352;
    public static final int TextAppearance_HelpLink = 2132083353;
    public static final int TextAppearance_HelpText = 2132083354;
    public static final int TextAppearance_HelpTitle = 2132083355;
    public static final int TextAppearance_HelpVersion = 2132083356;
    /**
     * TextAppearance_Hint_Small_Light is 2132083358, two above TextAppearance_HelpVersion
     * (2132083356). The five Help names declared above it cover 2132083352 to 2132083356.
     */
    public static final int TextAppearance_Hint_Small_Light = 2132083358;
    public static final int TextAppearance_HorseSized = 2132083359;
    public static final int TextAppearance_ImageGalleryCaption = 2132083360;
    public static final int TextAppearance_ImageGalleryHeadline = 2132083361;
    public static final int TextAppearance_ImageGalleryPictureDetails = 2132083362;
    public static final int TextAppearance_ImageGallerySubHeadline = 2132083363;
    public static final int TextAppearance_InfoText = 2132083364;
    public static final int TextAppearance_LegalDocHeadline = 2132083365;
    public static final int TextAppearance_LegalDocText = 2132083366;
    public static final int TextAppearance_LegalDocVersion = 2132083367;
    public static final int TextAppearance_LinkSection = 2132083368;
    /**
     * TextAppearance_ListHeader is 2132083369, but ListHeaderSpecial, declared next, is
     * 2132083374. The four ListHeader_ names that follow it hold 2132083370 to 2132083373, below
     * it.
     */
    public static final int TextAppearance_ListHeader = 2132083369;
    public static final int TextAppearance_ListHeaderSpecial = 2132083374;
    public static final int TextAppearance_ListHeader_AdHint = 2132083370;
    public static final int TextAppearance_ListHeader_Momo = 2132083371;
    public static final int TextAppearance_ListHeader_Special = 2132083372;
    public static final int TextAppearance_ListHeader_StockTicker_Momo = 2132083373;
    /**
     * TextAppearance_ListItemAppInfoListText is 2132083375, one above ListHeaderSpecial
     * (2132083374). It is not one above ListHeader_StockTicker_Momo (2132083373), the name
     * declared just before it.
     */
    public static final int TextAppearance_ListItemAppInfoListText = 2132083375;
    public static final int TextAppearance_ListItemAppInfoListText_red = 2132083376;
    public static final int TextAppearance_ListItemAppInfoSmall = 2132083377;
    public static final int TextAppearance_ListItemAudioChannelDate = 2132083378;
    public static final int TextAppearance_ListItemAudioChannelHeadline = 2132083379;
    public static final int TextAppearance_ListItemAudioChannelHomerubric = 2132083380;
    public static final int TextAppearance_ListItemAudioChannelSubHeadline = 2132083381;
    public static final int TextAppearance_ListItemBreakingNewsTeaser = 2132083382;
    public static final int TextAppearance_ListItemChannelAuthorFollow = 2132083383;
    public static final int TextAppearance_ListItemChannelAuthorText = 2132083384;
    public static final int TextAppearance_ListItemChannelDarkDate = 2132083385;
    public static final int TextAppearance_ListItemChannelDarkMediaType = 2132083386;
    /**
     * TextAppearance_ListItemChannelDefaultDate is 2132083387, and the next name,
     * ListItemChannelDefaultHeadline, is 2132083391, a step of 4. The next two names advance by
     * one.
     */
    public static final int TextAppearance_ListItemChannelDefaultDate = 2132083387;
    public static final int TextAppearance_ListItemChannelDefaultHeadline = 2132083391;
    public static final int TextAppearance_ListItemChannelDefaultMediaType = 2132083392;
    public static final int TextAppearance_ListItemChannelDefaultSubHeadline = 2132083393;
    /**
     * TextAppearance_ListItemChannelDefaultTeaserText is 2132083397, four above
     * ListItemChannelDefaultSubHeadline (2132083393), which is the same step size as the
     * Date-to-Headline gap above it.
     */
    public static final int TextAppearance_ListItemChannelDefaultTeaserText = 2132083397;
    public static final int TextAppearance_ListItemChannelListText = 2132083398;
    public static final int TextAppearance_ListItemChannelListText_Secondary = 2132083399;
    public static final int TextAppearance_ListItemChannelTeaserText = 2132083400;
    /**
     * TextAppearance_ListItemChannelUpdateHint is 2132083402, two above
     * TextAppearance_ListItemChannelTeaserText (2132083400). Gaps of 2, 3, 4, 5 and more all occur
     * in this block.
     */
    public static final int TextAppearance_ListItemChannelUpdateHint = 2132083402;
    public static final int TextAppearance_ListItemContentTag = 2132083403;
    public static final int TextAppearance_ListItemEmpty = 2132083404;
    public static final int TextAppearance_ListItemFlagIndicator = 2132083405;
    public static final int TextAppearance_ListItemGalleryChannelDate = 2132083406;
    public static final int TextAppearance_ListItemGalleryChannelHeadline = 2132083407;
    public static final int TextAppearance_ListItemGalleryChannelHomerubric = 2132083408;
    public static final int TextAppearance_ListItemGalleryChannelSubHeadline = 2132083409;
    public static final int TextAppearance_ListItemMediaChannelDate = 2132083410;
    public static final int TextAppearance_ListItemMediaChannelHomerubric = 2132083411;
    public static final int TextAppearance_ListItemMomoChannelDate = 2132083412;
    public static final int TextAppearance_ListItemMomoChannelHeadline = 2132083413;
    public static final int TextAppearance_ListItemMomoChannelHomerubric = 2132083414;
    public static final int TextAppearance_ListItemMomoChannelLiveTickerHeader = 2132083415;
    public static final int TextAppearance_ListItemMomoChannelSubHeadline = 2132083416;
    public static final int TextAppearance_ListItemMomoChannelTodayHeadline = 2132083417;
    public static final int TextAppearance_ListItemMomoChannelTodayLabel = 2132083418;
    public static final int TextAppearance_ListItemStoryPageHeadline = 2132083419;
    public static final int TextAppearance_ListItemStoryPageSubHeadline = 2132083420;
    public static final int TextAppearance_ListItemTopChannelWideDate = 2132083421;
    public static final int TextAppearance_ListItemTopChannelWideHeadline = 2132083422;
    public static final int TextAppearance_ListItemTopChannelWideSubHeadline = 2132083423;
    public static final int TextAppearance_ListItemVideoChannelDate = 2132083424;
    public static final int TextAppearance_ListItemVideoChannelHeadline = 2132083425;
    public static final int TextAppearance_ListItemVideoChannelHomerubric = 2132083426;
    public static final int TextAppearance_ListItemVideoChannelSubHeadline = 2132083427;
    public static final int TextAppearance_ListItemVideoCommerzbankAdHint = 2132083428;
    public static final int TextAppearance_ListItemWidgetDate = 2132083429;
    public static final int TextAppearance_ListItemWidgetHeadline = 2132083430;
    public static final int TextAppearance_ListItemWidgetMediaType = 2132083431;
    public static final int TextAppearance_ListItemWidgetSection = 2132083432;
    public static final int TextAppearance_ListItemWidgetSubHeadline = 2132083433;
    public static final int TextAppearance_ListItemWidgetUpdateHint = 2132083434;
    /**
     * The fifteen TextAppearance_M3_Sys_Typescale_ names cover 2132083435 to 2132083449. Their
     * TextAppearance_Material3_ counterparts are not a fixed distance above them: BodyLarge is
     * 2132083435 and 2132083452, 17 apart, while TitleLarge is 2132083447 and 2132083468, 21
     * apart, because four extra Material3 names sit before TitleLarge.
     */
    public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 2132083435;
    public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 2132083436;
    public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 2132083437;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 2132083438;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 2132083439;
    public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 2132083440;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 2132083441;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 2132083442;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 2132083443;
    public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 2132083444;
    public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 2132083445;
    public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 2132083446;
    public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 2132083447;
    public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 2132083448;
    public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 2132083449;
    /**
     * TextAppearance_Material3_ActionBar_Subtitle is 2132083450, one above
     * TextAppearance_M3_Sys_Typescale_TitleSmall (2132083449). The 21 TextAppearance_Material3_
     * names cover 2132083450 to 2132083470.
     */
    public static final int TextAppearance_Material3_ActionBar_Subtitle = 2132083450;
    public static final int TextAppearance_Material3_ActionBar_Title = 2132083451;
    public static final int TextAppearance_Material3_BodyLarge = 2132083452;
    public static final int TextAppearance_Material3_BodyMedium = 2132083453;
    public static final int TextAppearance_Material3_BodySmall = 2132083454;
    public static final int TextAppearance_Material3_DisplayLarge = 2132083455;
    public static final int TextAppearance_Material3_DisplayMedium = 2132083456;
    public static final int TextAppearance_Material3_DisplaySmall = 2132083457;
    public static final int TextAppearance_Material3_HeadlineLarge = 2132083458;
    public static final int TextAppearance_Material3_HeadlineMedium = 2132083459;
    public static final int TextAppearance_Material3_HeadlineSmall = 2132083460;
    public static final int TextAppearance_Material3_LabelLarge = 2132083461;
    public static final int TextAppearance_Material3_LabelMedium = 2132083462;
    public static final int TextAppearance_Material3_LabelSmall = 2132083463;
    public static final int TextAppearance_Material3_MaterialTimePicker_Title = 2132083464;
    public static final int TextAppearance_Material3_SearchBar = 2132083465;
    public static final int TextAppearance_Material3_SearchView = 2132083466;
    public static final int TextAppearance_Material3_SearchView_Prefix = 2132083467;
    public static final int TextAppearance_Material3_TitleLarge = 2132083468;
    public static final int TextAppearance_Material3_TitleMedium = 2132083469;
    public static final int TextAppearance_Material3_TitleSmall = 2132083470;
    /**
     * From TextAppearance_MaterialComponents_Badge (2132083471) to
     * TextAppearance_MaterialComponents_Tooltip (2132083487), 17 names cover a span of 16. The six
     * Headline names take 2132083477 to 2132083482 in numeric order.
     */
    public static final int TextAppearance_MaterialComponents_Badge = 2132083471;
    public static final int TextAppearance_MaterialComponents_Body1 = 2132083472;
    public static final int TextAppearance_MaterialComponents_Body2 = 2132083473;
    public static final int TextAppearance_MaterialComponents_Button = 2132083474;
    public static final int TextAppearance_MaterialComponents_Caption = 2132083475;
    public static final int TextAppearance_MaterialComponents_Chip = 2132083476;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2132083477;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2132083478;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2132083479;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2132083480;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2132083481;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2132083482;
    public static final int TextAppearance_MaterialComponents_Overline = 2132083483;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2132083484;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2132083485;
    public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2132083486;
    public static final int TextAppearance_MaterialComponents_Tooltip = 2132083487;
    /**
     * TextAppearance_Message is 2132083497, ten above TextAppearance_MaterialComponents_Tooltip
     * (2132083487). Its _Qos form follows at 2132083498.
     */
    public static final int TextAppearance_Message = 2132083497;
    public static final int TextAppearance_Message_Qos = 2132083498;
    public static final int TextAppearance_MouseSized = 2132083503;
    /**
     * The five TextAppearance_NoAds names cover 2132083506 to 2132083510.
     * TextAppearance_MouseSized, declared just above, is 2132083503, three below the first of
     * them.
     */
    public static final int TextAppearance_NoAdsAdditionalInfo = 2132083506;
    public static final int TextAppearance_NoAdsHeadline = 2132083507;
    public static final int TextAppearance_NoAdsItem = 2132083508;
    public static final int TextAppearance_NoAdsLink = 2132083509;
    public static final int TextAppearance_NoAdsText = 2132083510;
    /**
     * TextAppearance_Notice is 2132083511, but the NoticeHeadline and NoticePopup names declared
     * next hold 2132083516 to 2132083518. The Notice_ names declared after those take the lower
     * values 2132083512 to 2132083515.
     */
    public static final int TextAppearance_Notice = 2132083511;
    public static final int TextAppearance_NoticeHeadline = 2132083516;
    public static final int TextAppearance_NoticePopup = 2132083517;
    public static final int TextAppearance_NoticePopup_Title = 2132083518;
    public static final int TextAppearance_Notice_BreakingNews = 2132083512;
    public static final int TextAppearance_Notice_Hint = 2132083513;
    public static final int TextAppearance_Notice_Hint_Title = 2132083514;
    public static final int TextAppearance_Notice_LocationMonitor = 2132083515;
    /**
     * The three TextAppearance_Notification names cover 2132083519 to 2132083521, directly above
     * NoticePopup_Title (2132083518). Here the value order matches the Notice, Notice_,
     * NoticeHeadline, NoticePopup sequence, not the order in which those names are declared.
     */
    public static final int TextAppearance_Notification = 2132083519;
    public static final int TextAppearance_Notification_Media_Subtitle = 2132083520;
    public static final int TextAppearance_Notification_Media_Title = 2132083521;
    /**
     * The three TextAppearance_PlayerTime names hold 2132083522 to 2132083524, with the unsuffixed
     * name lowest and _Audio and _Video one and two above it.
     */
    public static final int TextAppearance_PlayerTime = 2132083522;
    public static final int TextAppearance_PlayerTime_Audio = 2132083523;
    public static final int TextAppearance_PlayerTime_Video = 2132083524;
    public static final int TextAppearance_PopularNewsPosition = 2132083525;
    public static final int TextAppearance_Popup = 2132083526;
    public static final int TextAppearance_Popup_InconsiderableOption = 2132083527;
    public static final int TextAppearance_Popup_Message = 2132083528;
    public static final int TextAppearance_Popup_Title = 2132083529;
    /**
     * TextAppearance_PushPromoter is 2132083540, eleven above TextAppearance_Popup_Title
     * (2132083529). Its two suffixed forms follow at 2132083541 and 2132083542.
     */
    public static final int TextAppearance_PushPromoter = 2132083540;
    public static final int TextAppearance_PushPromoter_InconsiderableOption = 2132083541;
    public static final int TextAppearance_PushPromoter_Option = 2132083542;
    public static final int TextAppearance_RabbitSized = 2132083543;
    public static final int TextAppearance_RegionalNews = 2132083544;
    public static final int TextAppearance_RegionalNews_Hint = 2132083545;
    public static final int TextAppearance_RegionalNews_SelectableRegion = 2132083546;
    public static final int TextAppearance_Regular = 2132083547;
    public static final int TextAppearance_Rubric = 2132083548;
    public static final int TextAppearance_Running = 2132083549;
    public static final int TextAppearance_SearchSearchField = 2132083550;
    public static final int TextAppearance_SectionHeader = 2132083551;
    public static final int TextAppearance_SectionHeaderTitle = 2132083552;
    public static final int TextAppearance_SlowNetworkConnection = 2132083553;
    public static final int TextAppearance_SlowNetworkConnectionOption = 2132083554;
    public static final int TextAppearance_Small = 2132083555;
    /**
     * From TextAppearance_SoccerBase (2132083556) to TextAppearance_SoccerPointsListItem
     * (2132083581), 26 names cover a span of 25. The run continues without a break into the next
     * name, whose prefix differs.
     */
    public static final int TextAppearance_SoccerBase = 2132083556;
    public static final int TextAppearance_SoccerBold = 2132083557;
    public static final int TextAppearance_SoccerBoldNoPadding = 2132083558;
    public static final int TextAppearance_SoccerBrighterHeadline = 2132083559;
    public static final int TextAppearance_SoccerDate = 2132083560;
    public static final int TextAppearance_SoccerGameDaysListItem = 2132083561;
    public static final int TextAppearance_SoccerGoalsListItem = 2132083562;
    public static final int TextAppearance_SoccerGoalsListItem_HalfTime = 2132083563;
    public static final int TextAppearance_SoccerGoalsListItem_HalfTime_Momo = 2132083564;
    public static final int TextAppearance_SoccerGoalsListItem_Momo = 2132083565;
    public static final int TextAppearance_SoccerHeaderGameDays = 2132083566;
    public static final int TextAppearance_SoccerHeaderGoals = 2132083567;
    public static final int TextAppearance_SoccerHeaderPoints = 2132083568;
    public static final int TextAppearance_SoccerHeaderStands = 2132083569;
    public static final int TextAppearance_SoccerHeaderTeamName = 2132083570;
    public static final int TextAppearance_SoccerHeaderTeamPosition = 2132083571;
    public static final int TextAppearance_SoccerHeadline = 2132083572;
    public static final int TextAppearance_SoccerListHeadline = 2132083573;
    public static final int TextAppearance_SoccerLiveIndicator = 2132083574;
    public static final int TextAppearance_SoccerMatchDayAndStandingRow = 2132083575;
    public static final int TextAppearance_SoccerMatchDayAndStandingRow_Momo = 2132083576;
    public static final int TextAppearance_SoccerMatchDayTeam = 2132083577;
    public static final int TextAppearance_SoccerMatchGoals = 2132083578;
    public static final int TextAppearance_SoccerMatchHalfTimeGoals = 2132083579;
    public static final int TextAppearance_SoccerMatchTime = 2132083580;
    public static final int TextAppearance_SoccerPointsListItem = 2132083581;
    /**
     * TextAppearance_BraviTo is 2132083582, one above TextAppearance_SoccerPointsListItem
     * (2132083581). Its three suffixed forms take 2132083583 to 2132083585, and
     * TextAppearance_SoccerRed resumes at 2132083586. Position in this list follows the value, not
     * the first letters of the name.
     */
    public static final int TextAppearance_BraviTo = 2132083582;
    public static final int TextAppearance_BraviTo_Additional = 2132083583;
    public static final int TextAppearance_BraviTo_InfoText = 2132083584;
    public static final int TextAppearance_BraviTo_SelectedTeamsInfo = 2132083585;
    public static final int TextAppearance_SoccerRed = 2132083586;
    public static final int TextAppearance_SoccerTeamName = 2132083587;
    public static final int TextAppearance_SoccerTeamNameListItem = 2132083588;
    public static final int TextAppearance_SoccerTeamNameListItem_Momo = 2132083589;
    public static final int TextAppearance_SpinnerDropDown = 2132083590;
    /**
     * TextAppearance_SportsSecondaryStatus is 2132083594, yet the Sports_ names declared after the
     * SportsTicker names hold 2132083591 to 2132083593, below it. Sports_Message (2132083593) sits
     * directly under SportsSecondaryStatus in value.
     */
    public static final int TextAppearance_SportsSecondaryStatus = 2132083594;
    public static final int TextAppearance_SportsStatus = 2132083595;
    public static final int TextAppearance_SportsTickerGroupDescription = 2132083596;
    public static final int TextAppearance_SportsTickerGroupDescription_Momo = 2132083597;
    public static final int TextAppearance_SportsTickerGroupTitle = 2132083598;
    public static final int TextAppearance_SportsTickerGroupTitle_Momo = 2132083599;
    public static final int TextAppearance_Sports_Link = 2132083591;
    public static final int TextAppearance_Sports_Link_Momo = 2132083592;
    public static final int TextAppearance_Sports_Message = 2132083593;
    /**
     * From TextAppearance_StockInstrumentCourseSearch (2132083600) to
     * TextAppearance_StockInstrumentWknIsin (2132083611), 12 names cover a span of 11. They start
     * one above TextAppearance_SportsTickerGroupTitle_Momo (2132083599).
     */
    public static final int TextAppearance_StockInstrumentCourseSearch = 2132083600;
    public static final int TextAppearance_StockInstrumentInstrumentCategory = 2132083601;
    public static final int TextAppearance_StockInstrumentName = 2132083602;
    public static final int TextAppearance_StockInstrumentNameSearch = 2132083603;
    public static final int TextAppearance_StockInstrumentRowText = 2132083604;
    public static final int TextAppearance_StockInstrumentRowTextHead = 2132083605;
    public static final int TextAppearance_StockInstrumentRowTextValue = 2132083606;
    public static final int TextAppearance_StockInstrumentSpinnerItemDropDownText = 2132083607;
    public static final int TextAppearance_StockInstrumentStockSearch = 2132083608;
    public static final int TextAppearance_StockInstrumentTime = 2132083609;
    public static final int TextAppearance_StockInstrumentWPKSearch = 2132083610;
    public static final int TextAppearance_StockInstrumentWknIsin = 2132083611;
    /**
     * The four TextAppearance_StockTicker_FoldHint names hold 2132083612 to 2132083615, and the
     * StockTickerGallery names after them start at 2132083616. Here the underscore form comes
     * before the longer names in both declaration and value, which is the reverse of the Sports
     * and Preference cases above.
     */
    public static final int TextAppearance_StockTicker_FoldHint = 2132083612;
    public static final int TextAppearance_StockTicker_FoldHint_Compact = 2132083613;
    public static final int TextAppearance_StockTicker_FoldHint_Compact_Momo = 2132083614;
    public static final int TextAppearance_StockTicker_FoldHint_Momo = 2132083615;
    public static final int TextAppearance_StockTickerGalleryActualCurse = 2132083616;
    public static final int TextAppearance_StockTickerGalleryDifference = 2132083617;
    public static final int TextAppearance_StockTickerGalleryStockName = 2132083618;
    public static final int TextAppearance_StockTickerListItemActualCourse = 2132083619;
    public static final int TextAppearance_StockTickerListItemDifference = 2132083620;
    public static final int TextAppearance_StockTickerListItemStockName = 2132083621;
    public static final int TextAppearance_StockTickerListItemTime = 2132083622;
    public static final int TextAppearance_StockTickerStartActualCourse = 2132083623;
    public static final int TextAppearance_StockTickerStartActualCourse_Momo = 2132083624;
    public static final int TextAppearance_StockTickerStartDifference = 2132083625;
    public static final int TextAppearance_StockTickerStartDifference_Momo = 2132083626;
    public static final int TextAppearance_StockTickerStartHint = 2132083627;
    public static final int TextAppearance_StockTickerStartStockName = 2132083628;
    public static final int TextAppearance_StockTickerStartStockName_Momo = 2132083629;
    public static final int TextAppearance_StockTickerStartTimeStamp = 2132083630;
    public static final int TextAppearance_StockTickerStartTimeStamp_Momo = 2132083631;
    /**
     * TextAppearance_StoryFlashItemTitle is 2132083633, two above
     * TextAppearance_StockTickerStartTimeStamp_Momo (2132083631).
     * TextAppearance_StoryPageItemTitle follows at 2132083634.
     */
    public static final int TextAppearance_StoryFlashItemTitle = 2132083633;
    public static final int TextAppearance_StoryPageItemTitle = 2132083634;
    public static final int TextAppearance_Subheadline = 2132083635;
    public static final int TextAppearance_Subheadline_BoxingSubHeadline = 2132083636;
    public static final int TextAppearance_Subheadline_GalleryVideo = 2132083637;
    public static final int TextAppearance_Subheadline_ListItemMediaChannel = 2132083638;
    public static final int TextAppearance_TVProgramListItemDate = 2132083639;
    public static final int TextAppearance_TVProgramListItemTeaser = 2132083640;
    /**
     * The five TextAppearance_Temperature names cover 2132083641 to 2132083645. The three
     * TemperatureLarge variants follow TemperatureLarge (2132083642) one by one.
     */
    public static final int TextAppearance_Temperature = 2132083641;
    public static final int TextAppearance_TemperatureLarge = 2132083642;
    public static final int TextAppearance_TemperatureLargeCold = 2132083643;
    public static final int TextAppearance_TemperatureLargeHot = 2132083644;
    public static final int TextAppearance_TemperatureLargeNeutral = 2132083645;
    public static final int TextAppearance_Tennis = 2132083646;
    public static final int TextAppearance_Tennis_Score = 2132083647;
    public static final int TextAppearance_TextTeaser = 2132083648;
    public static final int TextAppearance_TextTeaser_Headline = 2132083649;
    /**
     * TextAppearance_Time is 2132083652, three above TextAppearance_TextTeaser_Headline
     * (2132083649). The TitleBar names continue at 2132083653 and 2132083654.
     */
    public static final int TextAppearance_Time = 2132083652;
    public static final int TextAppearance_TitleBar = 2132083653;
    public static final int TextAppearance_TitleBar_BreakingNews = 2132083654;
    public static final int TextAppearance_TopVotedNewsPosition = 2132083655;
    /**
     * The six TextAppearance_Tutorial names cover 2132083656 to 2132083661. Tutorial_Momo
     * (2132083657) comes directly before its three suffixed forms, and Tutorial_Smaller is last.
     */
    public static final int TextAppearance_Tutorial = 2132083656;
    public static final int TextAppearance_Tutorial_Momo = 2132083657;
    public static final int TextAppearance_Tutorial_Momo_Close = 2132083658;
    public static final int TextAppearance_Tutorial_Momo_Label = 2132083659;
    public static final int TextAppearance_Tutorial_Momo_Title = 2132083660;
    public static final int TextAppearance_Tutorial_Smaller = 2132083661;
    /**
     * From TextAppearance_VideoAd (2132083662) to TextAppearance_VideoPlaybackSubHeadline
     * (2132083674), 13 names cover a span of 12.
     */
    public static final int TextAppearance_VideoAd = 2132083662;
    public static final int TextAppearance_VideoPlayNextHeadline = 2132083663;
    public static final int TextAppearance_VideoPlayNextLabel = 2132083664;
    public static final int TextAppearance_VideoPlayNextSubHeadline = 2132083665;
    public static final int TextAppearance_VideoPlaybackAdVideoHint = 2132083666;
    public static final int TextAppearance_VideoPlaybackAdVideoHint_Time = 2132083667;
    public static final int TextAppearance_VideoPlaybackCaption = 2132083668;
    public static final int TextAppearance_VideoPlaybackError = 2132083669;
    public static final int TextAppearance_VideoPlaybackErrorRetry = 2132083670;
    public static final int TextAppearance_VideoPlaybackFoldInfo = 2132083671;
    public static final int TextAppearance_VideoPlaybackHeadline = 2132083672;
    public static final int TextAppearance_VideoPlaybackPubDate = 2132083673;
    public static final int TextAppearance_VideoPlaybackSubHeadline = 2132083674;
    /**
     * From TextAppearance_WeatherAfternoon (2132083675) to TextAppearance_WeatherWind
     * (2132083711), 37 names cover a span of 36. The run starts one above the last Video value
     * (2132083674).
     */
    public static final int TextAppearance_WeatherAfternoon = 2132083675;
    public static final int TextAppearance_WeatherBigDate = 2132083676;
    public static final int TextAppearance_WeatherBoxCityHeader = 2132083677;
    public static final int TextAppearance_WeatherBoxCurrentTemperature = 2132083678;
    public static final int TextAppearance_WeatherBoxDayName = 2132083679;
    public static final int TextAppearance_WeatherBoxDayTemperature = 2132083680;
    public static final int TextAppearance_WeatherCityHeader = 2132083681;
    public static final int TextAppearance_WeatherDayHeader = 2132083682;
    public static final int TextAppearance_WeatherDayTableDayValue = 2132083683;
    public static final int TextAppearance_WeatherDayText = 2132083684;
    public static final int TextAppearance_WeatherEvening = 2132083685;
    public static final int TextAppearance_WeatherHourEnd = 2132083686;
    public static final int TextAppearance_WeatherHourStart = 2132083687;
    public static final int TextAppearance_WeatherLabel = 2132083688;
    public static final int TextAppearance_WeatherLabelTime = 2132083689;
    public static final int TextAppearance_WeatherLocationCityButton = 2132083690;
    public static final int TextAppearance_WeatherLocationNameText = 2132083691;
    public static final int TextAppearance_WeatherLocationSearchField = 2132083692;
    public static final int TextAppearance_WeatherMapDay = 2132083693;
    public static final int TextAppearance_WeatherMapShortText = 2132083694;
    public static final int TextAppearance_WeatherMapText = 2132083695;
    public static final int TextAppearance_WeatherMapTheme = 2132083696;
    public static final int TextAppearance_WeatherMapTitle = 2132083697;
    public static final int TextAppearance_WeatherMorning = 2132083698;
    public static final int TextAppearance_WeatherMyLocationInfoText = 2132083699;
    public static final int TextAppearance_WeatherMyLocationNameText = 2132083700;
    public static final int TextAppearance_WeatherNight = 2132083701;
    public static final int TextAppearance_WeatherPlzText = 2132083702;
    public static final int TextAppearance_WeatherRain = 2132083703;
    public static final int TextAppearance_WeatherSun = 2132083704;
    public static final int TextAppearance_WeatherTabDayText = 2132083705;
    public static final int TextAppearance_WeatherTabTemperatureText = 2132083706;
    public static final int TextAppearance_WeatherTableValueBold = 2132083707;
    public static final int TextAppearance_WeatherValue = 2132083708;
    public static final int TextAppearance_WeatherValue_Temperature = 2132083709;
    public static final int TextAppearance_WeatherWeekTableValue = 2132083710;
    public static final int TextAppearance_WeatherWind = 2132083711;
    public static final int TextAppearance_WhaleSized = 2132083712;
    /**
     * The three TextAppearance_Widget_AppCompat_ names hold 2132083713 to 2132083715, one above
     * TextAppearance_WhaleSized (2132083712). The two WidgetConfiguration names follow at
     * 2132083717 and 2132083718, a step of 2.
     */
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132083713;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132083714;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2132083715;
    public static final int TextAppearance_WidgetConfiguration = 2132083717;
    public static final int TextAppearance_WidgetConfigurationInfo = 2132083718;
    /**
     * ThemeOverlay_AppCompat is 2132083850, yet Theme_AppCompat, declared far below, is
     * 2132083719, which is 131 lower. As in the Base_ groups, the ThemeOverlay_ names come first
     * but hold the higher range, 2132083850 to 2132083963.
     */
    public static final int ThemeOverlay_AppCompat = 2132083850;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2132083851;
    public static final int ThemeOverlay_AppCompat_Dark = 2132083852;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2132083853;
    public static final int ThemeOverlay_AppCompat_DayNight = 2132083854;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2132083855;
    public static final int ThemeOverlay_AppCompat_Dialog = 2132083856;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2132083857;
    public static final int ThemeOverlay_AppCompat_Light = 2132083858;
    public static final int ThemeOverlay_Design_TextInputEditText = 2132083859;
    /**
     * ThemeOverlay_Material3 is 2132083860, one above ThemeOverlay_Design_TextInputEditText
     * (2132083859). The ThemeOverlay_Material3_ names and
     * ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon run on to 2132083923.
     */
    public static final int ThemeOverlay_Material3 = 2132083860;
    public static final int ThemeOverlay_Material3_ActionBar = 2132083861;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView = 2132083862;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 2132083863;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 2132083864;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 2132083865;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132083866;
    public static final int ThemeOverlay_Material3_BottomAppBar = 2132083867;
    public static final int ThemeOverlay_Material3_BottomAppBar_Legacy = 2132083868;
    public static final int ThemeOverlay_Material3_BottomNavigationView = 2132083869;
    public static final int ThemeOverlay_Material3_BottomSheetDialog = 2132083870;
    public static final int ThemeOverlay_Material3_Button = 2132083871;
    public static final int ThemeOverlay_Material3_Button_ElevatedButton = 2132083872;
    public static final int ThemeOverlay_Material3_Button_IconButton = 2132083873;
    public static final int ThemeOverlay_Material3_Button_IconButton_Filled = 2132083874;
    public static final int ThemeOverlay_Material3_Button_IconButton_Filled_Tonal = 2132083875;
    public static final int ThemeOverlay_Material3_Button_TextButton = 2132083876;
    public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 2132083877;
    public static final int ThemeOverlay_Material3_Button_TonalButton = 2132083878;
    public static final int ThemeOverlay_Material3_Chip = 2132083879;
    public static final int ThemeOverlay_Material3_Chip_Assist = 2132083880;
    public static final int ThemeOverlay_Material3_Dark = 2132083881;
    public static final int ThemeOverlay_Material3_Dark_ActionBar = 2132083882;
    public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 2132083883;
    public static final int ThemeOverlay_Material3_DayNight_SideSheetDialog = 2132083884;
    public static final int ThemeOverlay_Material3_Dialog = 2132083885;
    public static final int ThemeOverlay_Material3_Dialog_Alert = 2132083886;
    public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 2132083887;
    /**
     * The three ThemeOverlay_Material3_DynamicColors names hold 2132083888 to 2132083890 in the
     * order Dark, DayNight, Light. The matching Theme_Material3_DynamicColors names further down
     * hold 2132083769, 2132083771 and 2132083773, each two apart because each has a _NoActionBar
     * form between.
     */
    public static final int ThemeOverlay_Material3_DynamicColors_Dark = 2132083888;
    public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 2132083889;
    public static final int ThemeOverlay_Material3_DynamicColors_Light = 2132083890;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Primary = 2132083891;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Secondary = 2132083892;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Surface = 2132083893;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Tertiary = 2132083894;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 2132083895;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 2132083896;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 2132083897;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 2132083898;
    public static final int ThemeOverlay_Material3_HarmonizedColors = 2132083899;
    public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 2132083900;
    public static final int ThemeOverlay_Material3_Light = 2132083901;
    public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 2132083902;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog = 2132083903;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 2132083904;
    public static final int ThemeOverlay_Material3_MaterialCalendar = 2132083905;
    public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 2132083906;
    public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 2132083907;
    public static final int ThemeOverlay_Material3_MaterialTimePicker = 2132083908;
    public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 2132083909;
    public static final int ThemeOverlay_Material3_NavigationRailView = 2132083910;
    public static final int ThemeOverlay_Material3_NavigationView = 2132083911;
    public static final int ThemeOverlay_Material3_PersonalizedColors = 2132083912;
    public static final int ThemeOverlay_Material3_Search = 2132083913;
    public static final int ThemeOverlay_Material3_SideSheetDialog = 2132083914;
    public static final int ThemeOverlay_Material3_Snackbar = 2132083915;
    public static final int ThemeOverlay_Material3_TabLayout = 2132083916;
    public static final int ThemeOverlay_Material3_TextInputEditText = 2132083917;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 2132083918;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 2132083919;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 2132083920;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 2132083921;
    public static final int ThemeOverlay_Material3_Toolbar_Surface = 2132083922;
    public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 2132083923;
    /**
     * ThemeOverlay_MaterialComponents is 2132083924, one above
     * ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon (2132083923). The
     * ThemeOverlay_MaterialComponents_ names run to 2132083963, the highest ThemeOverlay_ value.
     */
    public static final int ThemeOverlay_MaterialComponents = 2132083924;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2132083925;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2132083926;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2132083927;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2132083928;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2132083929;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132083930;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132083931;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132083932;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2132083933;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2132083934;
    public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132083935;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2132083936;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2132083937;
    public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2132083938;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2132083939;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2132083940;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132083941;
    public static final int ThemeOverlay_MaterialComponents_Light = 2132083942;
    public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132083943;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132083944;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2132083945;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2132083946;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2132083947;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2132083948;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2132083949;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2132083950;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2132083951;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2132083952;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2132083953;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2132083954;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132083955;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2132083956;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132083957;
    public static final int ThemeOverlay_MaterialComponents_TimePicker = 2132083958;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2132083959;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 2132083960;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 2132083961;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2132083962;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2132083963;
    /**
     * Theme_AppCompat is 2132083719, one above TextAppearance_WidgetConfigurationInfo
     * (2132083718). The Theme_ block carries on from the TextAppearance_ block and skips over the
     * overlay block declared in between.
     */
    public static final int Theme_AppCompat = 2132083719;
    public static final int Theme_AppCompat_CompactMenu = 2132083720;
    public static final int Theme_AppCompat_DayNight = 2132083721;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2132083722;
    public static final int Theme_AppCompat_DayNight_Dialog = 2132083723;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2132083724;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2132083725;
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2132083726;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2132083727;
    public static final int Theme_AppCompat_Dialog = 2132083728;
    public static final int Theme_AppCompat_Dialog_Alert = 2132083729;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2132083730;
    public static final int Theme_AppCompat_DialogWhenLarge = 2132083731;
    /**
     * Theme_AppCompat_Empty is 2132083732. From Theme_AppCompat to
     * Theme_AppCompat_Translucent_NoTitleBar (2132083743), 25 names cover a span of 24.
     */
    public static final int Theme_AppCompat_Empty = 2132083732;
    public static final int Theme_AppCompat_Light = 2132083733;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2132083734;
    public static final int Theme_AppCompat_Light_Dialog = 2132083735;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2132083736;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2132083737;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2132083738;
    public static final int Theme_AppCompat_Light_NoActionBar = 2132083739;
    public static final int Theme_AppCompat_NoActionBar = 2132083740;
    public static final int Theme_AppCompat_NoActionBar_Translucent = 2132083741;
    public static final int Theme_AppCompat_SidebarDrawer = 2132083742;
    public static final int Theme_AppCompat_Translucent_NoTitleBar = 2132083743;
    /**
     * Theme_Design is 2132083745, two above Theme_AppCompat_Translucent_NoTitleBar (2132083743).
     * The six Theme_Design names cover 2132083745 to 2132083750.
     */
    public static final int Theme_Design = 2132083745;
    public static final int Theme_Design_BottomSheetDialog = 2132083746;
    public static final int Theme_Design_Light = 2132083747;
    public static final int Theme_Design_Light_BottomSheetDialog = 2132083748;
    public static final int Theme_Design_Light_NoActionBar = 2132083749;
    public static final int Theme_Design_NoActionBar = 2132083750;
    /**
     * Theme_Material3_Dark is 2132083753, three above Theme_Design_NoActionBar (2132083750). The
     * eight Dark names cover 2132083753 to 2132083760, the eight DayNight names 2132083761 to
     * 2132083768, and the eight Light names 2132083775 to 2132083782. So a DayNight suffix is 8
     * above its Dark form and a Light suffix is 22 above it.
     */
    public static final int Theme_Material3_Dark = 2132083753;
    public static final int Theme_Material3_Dark_BottomSheetDialog = 2132083754;
    public static final int Theme_Material3_Dark_Dialog = 2132083755;
    public static final int Theme_Material3_Dark_Dialog_Alert = 2132083756;
    public static final int Theme_Material3_Dark_Dialog_MinWidth = 2132083757;
    public static final int Theme_Material3_Dark_DialogWhenLarge = 2132083758;
    public static final int Theme_Material3_Dark_NoActionBar = 2132083759;
    public static final int Theme_Material3_Dark_SideSheetDialog = 2132083760;
    public static final int Theme_Material3_DayNight = 2132083761;
    public static final int Theme_Material3_DayNight_BottomSheetDialog = 2132083762;
    public static final int Theme_Material3_DayNight_Dialog = 2132083763;
    public static final int Theme_Material3_DayNight_Dialog_Alert = 2132083764;
    public static final int Theme_Material3_DayNight_Dialog_MinWidth = 2132083765;
    public static final int Theme_Material3_DayNight_DialogWhenLarge = 2132083766;
    public static final int Theme_Material3_DayNight_NoActionBar = 2132083767;
    public static final int Theme_Material3_DayNight_SideSheetDialog = 2132083768;
    /**
     * The six Theme_Material3_DynamicColors names hold 2132083769 to 2132083774. They fall between
     * the DayNight names and the Light names, which pushes Light 6 further from DayNight than
     * DayNight is from Dark.
     */
    public static final int Theme_Material3_DynamicColors_Dark = 2132083769;
    public static final int Theme_Material3_DynamicColors_Dark_NoActionBar = 2132083770;
    public static final int Theme_Material3_DynamicColors_DayNight = 2132083771;
    public static final int Theme_Material3_DynamicColors_DayNight_NoActionBar = 2132083772;
    public static final int Theme_Material3_DynamicColors_Light = 2132083773;
    public static final int Theme_Material3_DynamicColors_Light_NoActionBar = 2132083774;
    public static final int Theme_Material3_Light = 2132083775;
    public static final int Theme_Material3_Light_BottomSheetDialog = 2132083776;
    public static final int Theme_Material3_Light_Dialog = 2132083777;
    public static final int Theme_Material3_Light_Dialog_Alert = 2132083778;
    public static final int Theme_Material3_Light_Dialog_MinWidth = 2132083779;
    public static final int Theme_Material3_Light_DialogWhenLarge = 2132083780;
    public static final int Theme_Material3_Light_NoActionBar = 2132083781;
    public static final int Theme_Material3_Light_SideSheetDialog = 2132083782;
    /**
     * From Theme_MaterialComponents (2132083783) to Theme_MaterialComponents_NoActionBar_Bridge
     * (2132083829), 47 names cover a span of 46. A name and its _Bridge form are not a fixed
     * distance apart: Dialog is 2132083803 and Dialog_Bridge is 2132083806, 3 apart, while Light
     * is 2132083812 and Light_Bridge is 2132083814, 2 apart.
     */
    public static final int Theme_MaterialComponents = 2132083783;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2132083784;
    public static final int Theme_MaterialComponents_Bridge = 2132083785;
    public static final int Theme_MaterialComponents_CompactMenu = 2132083786;
    public static final int Theme_MaterialComponents_DayNight = 2132083787;
    public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 2132083788;
    public static final int Theme_MaterialComponents_DayNight_Bridge = 2132083789;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2132083790;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 2132083791;
    public static final int Theme_MaterialComponents_DayNight_Dialog = 2132083792;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 2132083793;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 2132083794;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 2132083795;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 2132083796;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 2132083797;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 2132083798;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 2132083799;
    public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 2132083800;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar = 2132083801;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 2132083802;
    public static final int Theme_MaterialComponents_Dialog = 2132083803;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2132083804;
    public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 2132083805;
    public static final int Theme_MaterialComponents_Dialog_Bridge = 2132083806;
    public static final int Theme_MaterialComponents_Dialog_FixedSize = 2132083807;
    public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2132083808;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2132083809;
    public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2132083810;
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2132083811;
    public static final int Theme_MaterialComponents_Light = 2132083812;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2132083813;
    public static final int Theme_MaterialComponents_Light_Bridge = 2132083814;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2132083815;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132083816;
    public static final int Theme_MaterialComponents_Light_Dialog = 2132083817;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2132083818;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2132083819;
    public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 2132083820;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 2132083821;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2132083822;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2132083823;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2132083824;
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2132083825;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2132083826;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2132083827;
    public static final int Theme_MaterialComponents_NoActionBar = 2132083828;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2132083829;
    /**
     * A blank final with no initializer, so it is not a constant variable. Javac does not copy its
     * value into callers; each read goes through the field after StyleIds is initialized. For the
     * same reason it cannot serve as a switch case label or an annotation value, unlike the
     * literal fields. The static block must assign it exactly once, or the class does not compile.
     */
    public static final int Theme_TimePickerDialog;
    /**
     * A blank final like the one above, assigned in the static block. Callers read it at run time,
     * so changing the assignment takes effect without recompiling them. It is declared between the
     * Theme_ and Widget_ names, and its value, 2132083974, also falls between their ranges.
     */
    public static final int TimeRangePreference;
    /**
     * Widget_AppCompat_ActionBar is 2132083979, five above TimeRangePreference (2132083974) and
     * sixteen above ThemeOverlay_MaterialComponents_Toolbar_Surface (2132083963). From here to
     * Widget_AppCompat_Toolbar_Button_Navigation (2132084051), 73 names cover a span of 72.
     */
    public static final int Widget_AppCompat_ActionBar = 2132083979;
    public static final int Widget_AppCompat_ActionBar_Solid = 2132083980;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2132083981;
    public static final int Widget_AppCompat_ActionBar_TabText = 2132083982;
    public static final int Widget_AppCompat_ActionBar_TabView = 2132083983;
    public static final int Widget_AppCompat_ActionButton = 2132083984;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2132083985;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2132083986;
    public static final int Widget_AppCompat_ActionMode = 2132083987;
    public static final int Widget_AppCompat_ActivityChooserView = 2132083988;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2132083989;
    public static final int Widget_AppCompat_Button = 2132083990;
    public static final int Widget_AppCompat_Button_Borderless = 2132083991;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2132083992;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132083993;
    public static final int Widget_AppCompat_Button_Colored = 2132083994;
    public static final int Widget_AppCompat_Button_Small = 2132083995;
    public static final int Widget_AppCompat_ButtonBar = 2132083996;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2132083997;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2132083998;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2132083999;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2132084000;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2132084001;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2132084002;
    public static final int Widget_AppCompat_EditText = 2132084003;
    public static final int Widget_AppCompat_ImageButton = 2132084004;
    /**
     * From Widget_AppCompat_Light_ActionBar (2132084005) to
     * Widget_AppCompat_Light_Spinner_DropDown_ActionBar (2132084026), 22 names cover a span of 21.
     * The _Inverse forms take their own values, one above the name they follow.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 2132084005;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2132084006;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2132084007;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2132084008;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2132084009;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2132084010;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132084011;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2132084012;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2132084013;
    public static final int Widget_AppCompat_Light_ActionButton = 2132084014;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2132084015;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2132084016;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2132084017;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2132084018;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2132084019;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2132084020;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2132084021;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2132084022;
    public static final int Widget_AppCompat_Light_PopupMenu = 2132084023;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2132084024;
    public static final int Widget_AppCompat_Light_SearchView = 2132084025;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2132084026;
    public static final int Widget_AppCompat_ListMenuView = 2132084027;
    public static final int Widget_AppCompat_ListPopupWindow = 2132084028;
    public static final int Widget_AppCompat_ListView = 2132084029;
    public static final int Widget_AppCompat_ListView_DropDown = 2132084030;
    public static final int Widget_AppCompat_ListView_Menu = 2132084031;
    public static final int Widget_AppCompat_PopupMenu = 2132084032;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2132084033;
    public static final int Widget_AppCompat_PopupWindow = 2132084034;
    public static final int Widget_AppCompat_ProgressBar = 2132084035;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2132084036;
    public static final int Widget_AppCompat_RatingBar = 2132084037;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2132084038;
    public static final int Widget_AppCompat_RatingBar_Small = 2132084039;
    public static final int Widget_AppCompat_SearchView = 2132084040;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2132084041;
    public static final int Widget_AppCompat_SeekBar = 2132084042;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2132084043;
    public static final int Widget_AppCompat_Spinner = 2132084044;
    public static final int Widget_AppCompat_Spinner_DropDown = 2132084045;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2132084046;
    public static final int Widget_AppCompat_Spinner_Underlined = 2132084047;
    public static final int Widget_AppCompat_TextView = 2132084048;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2132084049;
    public static final int Widget_AppCompat_Toolbar = 2132084050;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2132084051;
    /**
     * Widget_Compat_NotificationActionContainer is 2132084056, five above
     * Widget_AppCompat_Toolbar_Button_Navigation (2132084051).
     * Widget_Compat_NotificationActionText follows at 2132084057.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2132084056;
    public static final int Widget_Compat_NotificationActionText = 2132084057;
    /**
     * The eleven Widget_Design_ names cover 2132084058 to 2132084068. The next name,
     * Widget_Material3_ActionBar_Solid, is 2132084069, so the two groups touch.
     */
    public static final int Widget_Design_AppBarLayout = 2132084058;
    public static final int Widget_Design_BottomNavigationView = 2132084059;
    public static final int Widget_Design_BottomSheet_Modal = 2132084060;
    public static final int Widget_Design_CollapsingToolbar = 2132084061;
    public static final int Widget_Design_FloatingActionButton = 2132084062;
    public static final int Widget_Design_NavigationView = 2132084063;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2132084064;
    public static final int Widget_Design_Snackbar = 2132084065;
    public static final int Widget_Design_TabLayout = 2132084066;
    public static final int Widget_Design_TextInputEditText = 2132084067;
    public static final int Widget_Design_TextInputLayout = 2132084068;
    /**
     * From Widget_Material3_ActionBar_Solid (2132084069) to Widget_Material3_Tooltip (2132084239),
     * 171 names cover a span of 170. This is the longest single prefix group in the class.
     */
    public static final int Widget_Material3_ActionBar_Solid = 2132084069;
    public static final int Widget_Material3_ActionMode = 2132084070;
    public static final int Widget_Material3_AppBarLayout = 2132084071;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 2132084072;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 2132084073;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 2132084074;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132084075;
    public static final int Widget_Material3_Badge = 2132084076;
    public static final int Widget_Material3_Badge_AdjustToBounds = 2132084077;
    public static final int Widget_Material3_BottomAppBar = 2132084078;
    public static final int Widget_Material3_BottomAppBar_Button_Navigation = 2132084079;
    public static final int Widget_Material3_BottomAppBar_Legacy = 2132084080;
    public static final int Widget_Material3_BottomNavigation_Badge = 2132084081;
    public static final int Widget_Material3_BottomNavigationView = 2132084082;
    public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 2132084083;
    public static final int Widget_Material3_BottomSheet = 2132084084;
    public static final int Widget_Material3_BottomSheet_DragHandle = 2132084085;
    public static final int Widget_Material3_BottomSheet_Modal = 2132084086;
    public static final int Widget_Material3_Button = 2132084087;
    public static final int Widget_Material3_Button_ElevatedButton = 2132084088;
    public static final int Widget_Material3_Button_ElevatedButton_Icon = 2132084089;
    public static final int Widget_Material3_Button_Icon = 2132084090;
    public static final int Widget_Material3_Button_IconButton = 2132084091;
    public static final int Widget_Material3_Button_IconButton_Filled = 2132084092;
    public static final int Widget_Material3_Button_IconButton_Filled_Tonal = 2132084093;
    public static final int Widget_Material3_Button_IconButton_Outlined = 2132084094;
    public static final int Widget_Material3_Button_OutlinedButton = 2132084095;
    public static final int Widget_Material3_Button_OutlinedButton_Icon = 2132084096;
    public static final int Widget_Material3_Button_TextButton = 2132084097;
    public static final int Widget_Material3_Button_TextButton_Dialog = 2132084098;
    public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 2132084099;
    public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 2132084100;
    public static final int Widget_Material3_Button_TextButton_Icon = 2132084101;
    public static final int Widget_Material3_Button_TextButton_Snackbar = 2132084102;
    public static final int Widget_Material3_Button_TonalButton = 2132084103;
    public static final int Widget_Material3_Button_TonalButton_Icon = 2132084104;
    public static final int Widget_Material3_Button_UnelevatedButton = 2132084105;
    public static final int Widget_Material3_CardView_Elevated = 2132084106;
    public static final int Widget_Material3_CardView_Filled = 2132084107;
    public static final int Widget_Material3_CardView_Outlined = 2132084108;
    public static final int Widget_Material3_CheckedTextView = 2132084109;
    public static final int Widget_Material3_Chip_Assist = 2132084110;
    public static final int Widget_Material3_Chip_Assist_Elevated = 2132084111;
    public static final int Widget_Material3_Chip_Filter = 2132084112;
    public static final int Widget_Material3_Chip_Filter_Elevated = 2132084113;
    public static final int Widget_Material3_Chip_Input = 2132084114;
    public static final int Widget_Material3_Chip_Input_Elevated = 2132084115;
    public static final int Widget_Material3_Chip_Input_Icon = 2132084116;
    public static final int Widget_Material3_Chip_Input_Icon_Elevated = 2132084117;
    public static final int Widget_Material3_Chip_Suggestion = 2132084118;
    public static final int Widget_Material3_Chip_Suggestion_Elevated = 2132084119;
    public static final int Widget_Material3_ChipGroup = 2132084120;
    /**
     * The eight Widget_Material3_CircularProgressIndicator names hold 2132084121 to 2132084128.
     * The four _Legacy forms (2132084123 to 2132084126) fall between the ExtraSmall form
     * (2132084122) and the Medium form (2132084127), so the non-Legacy names are split across the
     * range.
     */
    public static final int Widget_Material3_CircularProgressIndicator = 2132084121;
    public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 2132084122;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy = 2132084123;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_ExtraSmall = 2132084124;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_Medium = 2132084125;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_Small = 2132084126;
    public static final int Widget_Material3_CircularProgressIndicator_Medium = 2132084127;
    public static final int Widget_Material3_CircularProgressIndicator_Small = 2132084128;
    public static final int Widget_Material3_CollapsingToolbar = 2132084129;
    public static final int Widget_Material3_CollapsingToolbar_Large = 2132084130;
    public static final int Widget_Material3_CollapsingToolbar_Medium = 2132084131;
    public static final int Widget_Material3_CompoundButton_CheckBox = 2132084132;
    public static final int Widget_Material3_CompoundButton_MaterialSwitch = 2132084133;
    public static final int Widget_Material3_CompoundButton_RadioButton = 2132084134;
    public static final int Widget_Material3_CompoundButton_Switch = 2132084135;
    public static final int Widget_Material3_DrawerLayout = 2132084136;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 2132084137;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 2132084138;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 2132084139;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 2132084140;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 2132084141;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 2132084142;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 2132084143;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 2132084144;
    public static final int Widget_Material3_FloatingActionButton_Large_Primary = 2132084145;
    public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 2132084146;
    public static final int Widget_Material3_FloatingActionButton_Large_Surface = 2132084147;
    public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 2132084148;
    public static final int Widget_Material3_FloatingActionButton_Primary = 2132084149;
    public static final int Widget_Material3_FloatingActionButton_Secondary = 2132084150;
    public static final int Widget_Material3_FloatingActionButton_Small_Primary = 2132084151;
    public static final int Widget_Material3_FloatingActionButton_Small_Secondary = 2132084152;
    public static final int Widget_Material3_FloatingActionButton_Small_Surface = 2132084153;
    public static final int Widget_Material3_FloatingActionButton_Small_Tertiary = 2132084154;
    public static final int Widget_Material3_FloatingActionButton_Surface = 2132084155;
    public static final int Widget_Material3_FloatingActionButton_Tertiary = 2132084156;
    public static final int Widget_Material3_Light_ActionBar_Solid = 2132084157;
    public static final int Widget_Material3_LinearProgressIndicator = 2132084158;
    public static final int Widget_Material3_LinearProgressIndicator_Legacy = 2132084159;
    public static final int Widget_Material3_MaterialButtonToggleGroup = 2132084160;
    /**
     * The Widget_Material3_MaterialCalendar names run from 2132084161 to 2132084183. Their
     * Widget_MaterialComponents_MaterialCalendar counterparts run from 2132084294 to 2132084317,
     * but not at a fixed distance: the first pair is 133 apart and the YearNavigationButton pair
     * (2132084183, 2132084317) is 134 apart, because MaterialComponents adds HeaderConfirmButton.
     */
    public static final int Widget_Material3_MaterialCalendar = 2132084161;
    public static final int Widget_Material3_MaterialCalendar_Day = 2132084162;
    public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 2132084163;
    public static final int Widget_Material3_MaterialCalendar_Day_Selected = 2132084164;
    public static final int Widget_Material3_MaterialCalendar_Day_Today = 2132084165;
    public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 2132084166;
    public static final int Widget_Material3_MaterialCalendar_DayTextView = 2132084167;
    public static final int Widget_Material3_MaterialCalendar_Fullscreen = 2132084168;
    public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 2132084169;
    public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 2132084170;
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 2132084171;
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout_Fullscreen = 2132084172;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 2132084173;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 2132084174;
    public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 2132084175;
    public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 2132084176;
    public static final int Widget_Material3_MaterialCalendar_Item = 2132084177;
    public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 2132084178;
    public static final int Widget_Material3_MaterialCalendar_MonthTextView = 2132084179;
    public static final int Widget_Material3_MaterialCalendar_Year = 2132084180;
    public static final int Widget_Material3_MaterialCalendar_Year_Selected = 2132084181;
    public static final int Widget_Material3_MaterialCalendar_Year_Today = 2132084182;
    public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 2132084183;
    public static final int Widget_Material3_MaterialDivider = 2132084184;
    public static final int Widget_Material3_MaterialDivider_Heavy = 2132084185;
    public static final int Widget_Material3_MaterialTimePicker = 2132084186;
    public static final int Widget_Material3_MaterialTimePicker_Button = 2132084187;
    public static final int Widget_Material3_MaterialTimePicker_Clock = 2132084188;
    public static final int Widget_Material3_MaterialTimePicker_Display = 2132084189;
    public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 2132084190;
    public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 2132084191;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 2132084192;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 2132084193;
    public static final int Widget_Material3_MaterialTimePicker_ImageButton = 2132084194;
    public static final int Widget_Material3_NavigationRailView = 2132084195;
    public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 2132084196;
    public static final int Widget_Material3_NavigationRailView_Badge = 2132084197;
    public static final int Widget_Material3_NavigationView = 2132084198;
    public static final int Widget_Material3_PopupMenu = 2132084199;
    public static final int Widget_Material3_PopupMenu_ContextMenu = 2132084200;
    public static final int Widget_Material3_PopupMenu_ListPopupWindow = 2132084201;
    public static final int Widget_Material3_PopupMenu_Overflow = 2132084202;
    public static final int Widget_Material3_Search_ActionButton_Overflow = 2132084203;
    public static final int Widget_Material3_Search_Toolbar_Button_Navigation = 2132084204;
    public static final int Widget_Material3_SearchBar = 2132084205;
    public static final int Widget_Material3_SearchBar_Outlined = 2132084206;
    public static final int Widget_Material3_SearchView = 2132084207;
    public static final int Widget_Material3_SearchView_Prefix = 2132084208;
    public static final int Widget_Material3_SearchView_Toolbar = 2132084209;
    public static final int Widget_Material3_SideSheet = 2132084210;
    public static final int Widget_Material3_SideSheet_Detached = 2132084211;
    public static final int Widget_Material3_SideSheet_Modal = 2132084212;
    public static final int Widget_Material3_SideSheet_Modal_Detached = 2132084213;
    /**
     * The four Widget_Material3_Slider names hold 2132084214 to 2132084217. Each _Label form is
     * one above its base, for example Slider_Legacy at 2132084216 and Slider_Legacy_Label at
     * 2132084217.
     */
    public static final int Widget_Material3_Slider = 2132084214;
    public static final int Widget_Material3_Slider_Label = 2132084215;
    public static final int Widget_Material3_Slider_Legacy = 2132084216;
    public static final int Widget_Material3_Slider_Legacy_Label = 2132084217;
    public static final int Widget_Material3_Snackbar = 2132084218;
    public static final int Widget_Material3_Snackbar_FullWidth = 2132084219;
    public static final int Widget_Material3_Snackbar_TextView = 2132084220;
    public static final int Widget_Material3_TabLayout = 2132084221;
    public static final int Widget_Material3_TabLayout_OnSurface = 2132084222;
    public static final int Widget_Material3_TabLayout_Secondary = 2132084223;
    public static final int Widget_Material3_TextInputEditText_FilledBox = 2132084224;
    public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 2132084225;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox = 2132084226;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 2132084227;
    /**
     * The eight Widget_Material3_TextInputLayout names cover 2132084228 to 2132084235. The
     * _Dense_ExposedDropdownMenu form comes before the plain _ExposedDropdownMenu form in both
     * declaration and value.
     */
    public static final int Widget_Material3_TextInputLayout_FilledBox = 2132084228;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 2132084229;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132084230;
    public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132084231;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox = 2132084232;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 2132084233;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132084234;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132084235;
    public static final int Widget_Material3_Toolbar = 2132084236;
    public static final int Widget_Material3_Toolbar_OnSurface = 2132084237;
    public static final int Widget_Material3_Toolbar_Surface = 2132084238;
    public static final int Widget_Material3_Tooltip = 2132084239;
    /**
     * From Widget_MaterialComponents_ActionBar_Primary (2132084240) to
     * Widget_MaterialComponents_Tooltip (2132084365), 126 names cover a span of 125. The group
     * starts one above Widget_Material3_Tooltip (2132084239).
     */
    public static final int Widget_MaterialComponents_ActionBar_Primary = 2132084240;
    public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 2132084241;
    public static final int Widget_MaterialComponents_ActionBar_Solid = 2132084242;
    public static final int Widget_MaterialComponents_ActionBar_Surface = 2132084243;
    public static final int Widget_MaterialComponents_ActionMode = 2132084244;
    public static final int Widget_MaterialComponents_AppBarLayout_Primary = 2132084245;
    public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2132084246;
    public static final int Widget_MaterialComponents_AppBarLayout_Surface = 2132084247;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2132084248;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132084249;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132084250;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132084251;
    public static final int Widget_MaterialComponents_Badge = 2132084252;
    public static final int Widget_MaterialComponents_BottomAppBar = 2132084253;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2132084254;
    public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2132084255;
    public static final int Widget_MaterialComponents_BottomNavigationView = 2132084256;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2132084257;
    public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2132084258;
    public static final int Widget_MaterialComponents_BottomSheet = 2132084259;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2132084260;
    public static final int Widget_MaterialComponents_Button = 2132084261;
    public static final int Widget_MaterialComponents_Button_Icon = 2132084262;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2132084263;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2132084264;
    public static final int Widget_MaterialComponents_Button_TextButton = 2132084265;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2132084266;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2132084267;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2132084268;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2132084269;
    public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 2132084270;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2132084271;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2132084272;
    public static final int Widget_MaterialComponents_CardView = 2132084273;
    public static final int Widget_MaterialComponents_CheckedTextView = 2132084274;
    public static final int Widget_MaterialComponents_Chip_Action = 2132084275;
    public static final int Widget_MaterialComponents_Chip_Choice = 2132084276;
    public static final int Widget_MaterialComponents_Chip_Entry = 2132084277;
    public static final int Widget_MaterialComponents_Chip_Filter = 2132084278;
    public static final int Widget_MaterialComponents_ChipGroup = 2132084279;
    public static final int Widget_MaterialComponents_CircularProgressIndicator = 2132084280;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 2132084281;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 2132084282;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 2132084283;
    public static final int Widget_MaterialComponents_CollapsingToolbar = 2132084284;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2132084285;
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2132084286;
    public static final int Widget_MaterialComponents_CompoundButton_Switch = 2132084287;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 2132084288;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132084289;
    public static final int Widget_MaterialComponents_FloatingActionButton = 2132084290;
    public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 2132084291;
    public static final int Widget_MaterialComponents_LinearProgressIndicator = 2132084292;
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132084293;
    public static final int Widget_MaterialComponents_MaterialCalendar = 2132084294;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day = 2132084295;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2132084296;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132084297;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2132084298;
    public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 2132084299;
    public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2132084300;
    public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2132084301;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 2132084302;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2132084303;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2132084304;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2132084305;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout_Fullscreen = 2132084306;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2132084307;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2132084308;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2132084309;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132084310;
    public static final int Widget_MaterialComponents_MaterialCalendar_Item = 2132084311;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 2132084312;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 2132084313;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year = 2132084314;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2132084315;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2132084316;
    public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 2132084317;
    public static final int Widget_MaterialComponents_MaterialDivider = 2132084318;
    public static final int Widget_MaterialComponents_NavigationRailView = 2132084319;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored = 2132084320;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 2132084321;
    public static final int Widget_MaterialComponents_NavigationRailView_Compact = 2132084322;
    public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 2132084323;
    public static final int Widget_MaterialComponents_NavigationView = 2132084324;
    public static final int Widget_MaterialComponents_PopupMenu = 2132084325;
    public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 2132084326;
    public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132084327;
    public static final int Widget_MaterialComponents_PopupMenu_Overflow = 2132084328;
    public static final int Widget_MaterialComponents_ProgressIndicator = 2132084329;
    public static final int Widget_MaterialComponents_ShapeableImageView = 2132084330;
    public static final int Widget_MaterialComponents_Slider = 2132084331;
    public static final int Widget_MaterialComponents_Snackbar = 2132084332;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2132084333;
    public static final int Widget_MaterialComponents_Snackbar_TextView = 2132084334;
    public static final int Widget_MaterialComponents_TabLayout = 2132084335;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2132084336;
    public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 2132084337;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2132084338;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132084339;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2132084340;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132084341;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2132084342;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2132084343;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132084344;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132084345;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2132084346;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2132084347;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132084348;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132084349;
    public static final int Widget_MaterialComponents_TextView = 2132084350;
    /**
     * The ten Widget_MaterialComponents_TimePicker names hold 2132084351 to 2132084360.
     * Widget_MaterialComponents_Toolbar follows at 2132084361.
     */
    public static final int Widget_MaterialComponents_TimePicker = 2132084351;
    public static final int Widget_MaterialComponents_TimePicker_Button = 2132084352;
    public static final int Widget_MaterialComponents_TimePicker_Clock = 2132084353;
    public static final int Widget_MaterialComponents_TimePicker_Display = 2132084354;
    public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 2132084355;
    public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 2132084356;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 2132084357;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 2132084358;
    public static final int Widget_MaterialComponents_TimePicker_ImageButton = 2132084359;
    public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 2132084360;
    public static final int Widget_MaterialComponents_Toolbar = 2132084361;
    public static final int Widget_MaterialComponents_Toolbar_Primary = 2132084362;
    public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 2132084363;
    public static final int Widget_MaterialComponents_Toolbar_Surface = 2132084364;
    public static final int Widget_MaterialComponents_Tooltip = 2132084365;
    /**
     * Widget_Support_CoordinatorLayout is 2132084374, nine above Widget_MaterialComponents_Tooltip
     * (2132084365).
     */
    public static final int Widget_Support_CoordinatorLayout = 2132084374;
    /**
     * The lower-case names come last in declaration and also hold the top values.
     * headLineAppearance is 2132084395, 21 above Widget_Support_CoordinatorLayout. infoAppearance
     * and infoHeadAppearance follow at 2132084396 and 2132084397.
     */
    public static final int headLineAppearance = 2132084395;
    public static final int infoAppearance = 2132084396;
    public static final int infoHeadAppearance = 2132084397;
    /**
     * pubDateAppearance is 2132084401, four above infoHeadAppearance (2132084397).
     */
    public static final int pubDateAppearance = 2132084401;
    /**
     * subheadLineAppearance, at 2132084410, is the last literal. It is 1722 above the first one,
     * 2132082688, and 15399237 below Integer.MAX_VALUE (2147483647). Every value here is above
     * half of Integer.MAX_VALUE, so the int sum of any two wraps negative; for example, 2132082688
     * + 2132082688 gives -30801920.
     */
    public static final int subheadLineAppearance = 2132084410;

    static {
        // Runs once, when StyleIds is initialized. A read of this field from another class
        // triggers that initialization first, so the caller sees 2132083849 rather than the
        // default. This value is one below ThemeOverlay_AppCompat (2132083850) and 130 above
        // Theme_MaterialComponents_NoActionBar_Bridge (2132083829).
        Theme_TimePickerDialog = 2132083849;
        // Assigns 2132083974, which lies between ThemeOverlay_MaterialComponents_Toolbar_Surface
        // (2132083963) and Widget_AppCompat_ActionBar (2132083979). Because the field is a blank
        // final, changing this number here reaches callers without recompiling them, unlike the
        // literal-initialized fields above.
        TimeRangePreference = 2132083974;
    }
}
