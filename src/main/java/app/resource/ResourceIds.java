/*
 * Maps 1756 names to int constants that rise by exactly one from 2131230720 to 2131232475, so each
 * value is 2131230720 plus the zero-based position of its name, and no two names share a value.
 * Names appear in ascending character-code order, as String.compareTo ranks them: names with an
 * uppercase first letter come first, and '_' (95) sorts after 'Z' (90) but before 'a' (97). Every
 * field is public static final with a literal initializer, so javac copies the number into each
 * class that reads it, and it can serve as a switch case label. The class has no methods and no
 * mutable state, so no call order applies.
 */
package app.resource;

/**
 * Being final, the class can have no subclass that redeclares these names. With only static
 * fields, callers read a value through the class name, as in ResourceIds.tvTitle, and never need
 * an instance. Because each number is copied into the reading class at compile time, editing a
 * value here leaves already compiled readers on the old number until they are rebuilt. Inserting a
 * name in sorted position while keeping the run gapless would move every later value up by one.
 */
public final class ResourceIds {

    /**
     * Position 0 and the smallest value. An int v can match a constant here only when 2131230720
     * <= v <= 2131232475, and then v - 2131230720 gives its position; for example tvTitle at
     * 2131232323 gives 1603, which makes it the 1604th name.
     */
    public static final int ALT = 2131230720;

    /**
     * The four names that share this prefix sort by the word after the last underscore:
     * databinding, dragging, swiping, viewholder. That order gives them 2131230721 through
     * 2131230724.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131230721;

    public static final int BaseQuickAdapter_dragging_support = 2131230722;

    public static final int BaseQuickAdapter_swiping_support = 2131230723;

    public static final int BaseQuickAdapter_viewholder_support = 2131230724;

    /**
     * Java names are case-sensitive, so CENTER and center are separate fields: CENTER is
     * 2131230725 and center is 2131230928, 203 apart. Passing one where the other is expected
     * compiles without warning but yields a different number, and a switch can list both as
     * separate cases.
     */
    public static final int CENTER = 2131230725;

    /**
     * Its lowercase twin center_crop is 2131230929, again 203 above this 2131230726, because the
     * same 203 names lie between the two spellings.
     */
    public static final int CENTER_CROP = 2131230726;

    /**
     * The gap to center_inside (2131230931) is 204, not 203, because center_horizontal sorts
     * between center_crop and center_inside in the lowercase run. The distance between twin
     * spellings therefore varies and can't be used to turn one value into the other.
     */
    public static final int CENTER_INSIDE = 2131230727;

    /**
     * CTRL follows CENTER_INSIDE because at the second character 'T' (84) ranks above 'E' (69);
     * the values are 2131230727 and then 2131230728.
     */
    public static final int CTRL = 2131230728;

    public static final int ExpandBg = 2131230729;

    /**
     * FIT_CENTER (2131230730) and fit_center (2131231038) differ by 308. The four FIT_ names and
     * their four lowercase twins each keep that 308 gap, because both groups are contiguous and
     * sort in the same order: FIT_XY is 2131230733 and fit_xy is 2131231041.
     */
    public static final int FIT_CENTER = 2131230730;

    public static final int FIT_END = 2131230731;

    public static final int FIT_START = 2131230732;

    public static final int FIT_XY = 2131230733;

    /**
     * FUNCTION precedes FixedBehind because the second characters compare as 'U' (85) against 'i'
     * (105). All-capital names therefore don't form a block apart from mixed-case ones that begin
     * with the same letter.
     */
    public static final int FUNCTION = 2131230734;

    /**
     * FixedBehind (2131230735) and FixedFront (2131230736) are unrelated to fixed (2131231042) and
     * MODE_FIXED (2131230740). Their capital F places them among the uppercase-initial names, far
     * from the lowercase spelling.
     */
    public static final int FixedBehind = 2131230735;

    public static final int FixedFront = 2131230736;

    /**
     * MATRIX is 2131230737 and matrix, further down, is 2131231568, 831 apart. parent_matrix and
     * save_image_matrix carry yet other values, so the one word maps to four unrelated numbers
     * depending on how the name is spelled.
     */
    public static final int MATRIX = 2131230737;

    public static final int META = 2131230738;

    /**
     * MODE_AUTO and MODE_FIXED take 2131230739 and 2131230740. The lowercase auto, at 2131230816,
     * is a separate field whose position depends only on its own letters.
     */
    public static final int MODE_AUTO = 2131230739;

    public static final int MODE_FIXED = 2131230740;

    public static final int MatchLayout = 2131230741;

    public static final int RULE_BOTTOM = 2131230742;

    public static final int RULE_CENTER = 2131230743;

    /**
     * RvCommentList starts with an uppercase R, so it sorts among the capitalised names at
     * 2131230744. It stays apart from rvComment (2131231668) and commentList (2131230948), and the
     * three are distinct values.
     */
    public static final int RvCommentList = 2131230744;

    public static final int SHIFT = 2131230745;

    public static final int SYM = 2131230746;

    public static final int Scale = 2131230747;

    /**
     * Translate is the last capitalised name. Positions 0 through 28 cover 29 names, from
     * 2131230720 to 2131230748, and the lowercase run begins at 2131230749.
     */
    public static final int Translate = 2131230748;

    /**
     * Sorts before accessibility_custom_action_0 because after the shared prefix 'a' ranks below
     * 'c'; it takes 2131230749.
     */
    public static final int accessibility_action_clickable_span = 2131230749;

    /**
     * The digit suffixes sort as text: _0, _1, _10 to _19, _2, _20 to _29, _3, _30, _31, then _4
     * to _9. A value is therefore not 2131230750 plus its suffix: _2 is 2131230762, twelve above
     * _0, because _10 through _19 come first.
     */
    public static final int accessibility_custom_action_0 = 2131230750;

    public static final int accessibility_custom_action_1 = 2131230751;

    /**
     * _10 is 2131230752, only two above _0, because in text order just _1 separates them.
     */
    public static final int accessibility_custom_action_10 = 2131230752;

    public static final int accessibility_custom_action_11 = 2131230753;

    public static final int accessibility_custom_action_12 = 2131230754;

    public static final int accessibility_custom_action_13 = 2131230755;

    public static final int accessibility_custom_action_14 = 2131230756;

    public static final int accessibility_custom_action_15 = 2131230757;

    public static final int accessibility_custom_action_16 = 2131230758;

    public static final int accessibility_custom_action_17 = 2131230759;

    public static final int accessibility_custom_action_18 = 2131230760;

    public static final int accessibility_custom_action_19 = 2131230761;

    /**
     * After the ten values from _10 to _19 (2131230752 to 2131230761) comes _2 at 2131230762, and
     * _20 follows it at 2131230763.
     */
    public static final int accessibility_custom_action_2 = 2131230762;

    public static final int accessibility_custom_action_20 = 2131230763;

    public static final int accessibility_custom_action_21 = 2131230764;

    public static final int accessibility_custom_action_22 = 2131230765;

    public static final int accessibility_custom_action_23 = 2131230766;

    public static final int accessibility_custom_action_24 = 2131230767;

    public static final int accessibility_custom_action_25 = 2131230768;

    public static final int accessibility_custom_action_26 = 2131230769;

    public static final int accessibility_custom_action_27 = 2131230770;

    public static final int accessibility_custom_action_28 = 2131230771;

    public static final int accessibility_custom_action_29 = 2131230772;

    /**
     * _3 is 2131230773, then _30 and _31 take 2131230774 and 2131230775. _31 is the highest
     * suffix, so the _3 group has three members rather than eleven.
     */
    public static final int accessibility_custom_action_3 = 2131230773;

    public static final int accessibility_custom_action_30 = 2131230774;

    public static final int accessibility_custom_action_31 = 2131230775;

    /**
     * From _4 onward no suffix has a longer sibling, so _4 to _9 run contiguously from 2131230776
     * to 2131230781. The 32 names from _0 to _31 together fill 2131230750 through 2131230781 with
     * no gap.
     */
    public static final int accessibility_custom_action_4 = 2131230776;

    public static final int accessibility_custom_action_5 = 2131230777;

    public static final int accessibility_custom_action_6 = 2131230778;

    public static final int accessibility_custom_action_7 = 2131230779;

    public static final int accessibility_custom_action_8 = 2131230780;

    public static final int accessibility_custom_action_9 = 2131230781;

    /**
     * action0 sorts ahead of action_bar because '0' (48) ranks below '_' (95). Its value,
     * 2131230782, has no numeric tie to accessibility_custom_action_0 at 2131230750.
     */
    public static final int action0 = 2131230782;

    /**
     * action_bar (2131230783) is followed by six longer names that share its prefix,
     * action_bar_activity_content through action_bar_title, because a string that is a prefix of
     * another sorts before it.
     */
    public static final int action_bar = 2131230783;

    public static final int action_bar_activity_content = 2131230784;

    public static final int action_bar_container = 2131230785;

    public static final int action_bar_root = 2131230786;

    public static final int action_bar_spinner = 2131230787;

    public static final int action_bar_subtitle = 2131230788;

    public static final int action_bar_title = 2131230789;

    public static final int action_container = 2131230790;

    public static final int action_context_bar = 2131230791;

    public static final int action_divider = 2131230792;

    public static final int action_image = 2131230793;

    public static final int action_menu_divider = 2131230794;

    public static final int action_menu_presenter = 2131230795;

    public static final int action_mode_bar = 2131230796;

    public static final int action_mode_bar_stub = 2131230797;

    public static final int action_mode_close_button = 2131230798;

    public static final int action_text = 2131230799;

    /**
     * actionbarLayoutId comes after action_text, since '_' (95) ranks below 'b' (98), and before
     * actions, since 'b' ranks below 's'. It takes 2131230800 and actions takes 2131230801.
     */
    public static final int actionbarLayoutId = 2131230800;

    public static final int actions = 2131230801;

    public static final int activity_chooser_view_content = 2131230802;

    /**
     * adView sorts before add because at the third character 'V' (86) ranks below 'd' (100). The
     * mixed-case name therefore precedes the shorter lowercase one: 2131230803, then 2131230804.
     */
    public static final int adView = 2131230803;

    public static final int add = 2131230804;

    public static final int add_rl = 2131230805;

    public static final int add_view_ll = 2131230806;

    public static final int addressLayout = 2131230807;

    public static final int alertTitle = 2131230808;

    public static final int all = 2131230809;

    public static final int allBold = 2131230810;

    /**
     * always (2131230811), never (2131231583), ifRoom (2131231119), withText (2131232465) and
     * collapseActionView (2131230944) are five separate fields with unrelated values. Nothing in
     * this class groups them, so a caller that treats them as a set has to list each one.
     */
    public static final int always = 2131230811;

    public static final int appLayout = 2131230812;

    public static final int appbar = 2131230813;

    public static final int arrowVersion = 2131230814;

    public static final int async = 2131230815;

    public static final int auto = 2131230816;

    /**
     * Seven names share the banner prefix and take the contiguous values 2131230817 to 2131230823.
     * That contiguity comes from the sort, not from any grouping in the class. A new name such as
     * bannerMiddle would sort between bannerHome and bannerRead, and under gapless numbering
     * bannerRead and everything after it would move up by one.
     */
    public static final int bannerContainer = 2131230817;

    public static final int bannerDefaultImage = 2131230818;

    public static final int bannerHome = 2131230819;

    public static final int bannerRead = 2131230820;

    public static final int bannerShop = 2131230821;

    public static final int bannerTitle = 2131230822;

    public static final int bannerViewPager = 2131230823;

    /**
     * barrier, baseline and beginning take 2131230824 to 2131230826. Their order comes from the
     * second and third letters: 'ar', then 'as', then 'e'.
     */
    public static final int barrier = 2131230824;

    public static final int baseline = 2131230825;

    public static final int beginning = 2131230826;

    /**
     * Thirteen bg names run from bgBottom at 2131230827 to bgUser at 2131230839. bgFirstHead
     * (2131230831) is not next to bgSecondHead (2131230836) and bgThirdHead (2131230837), because
     * ordinal words sort as letters.
     */
    public static final int bgBottom = 2131230827;

    public static final int bgBottomWhite = 2131230828;

    public static final int bgDonateRank = 2131230829;

    public static final int bgDonateStrategy = 2131230830;

    public static final int bgFirstHead = 2131230831;

    public static final int bgItem = 2131230832;

    public static final int bgMessage = 2131230833;

    public static final int bgNews = 2131230834;

    public static final int bgOrgIntroduction = 2131230835;

    public static final int bgSecondHead = 2131230836;

    public static final int bgThirdHead = 2131230837;

    public static final int bgTop = 2131230838;

    public static final int bgUser = 2131230839;

    public static final int blocking = 2131230840;

    /**
     * bottom is 2131230841, while top (2131231824), left (2131231509), right (2131231649), start
     * (2131231765) and end (2131230991) are scattered across the table. None of the six can be
     * derived from another, so code that maps a side to its constant has to name each field.
     */
    public static final int bottom = 2131230841;

    public static final int bottomDivider = 2131230842;

    public static final int bottomLine = 2131230843;

    /**
     * Names that start with bt run from btAction at 2131230844 to btTipsCommit at 2131230916, 73
     * values. The btn names follow at 2131230917 because 'n' (110) ranks above every uppercase
     * letter.
     */
    public static final int btAction = 2131230844;

    public static final int btAddAddress = 2131230845;

    public static final int btAddTagV = 2131230846;

    public static final int btBuyNow = 2131230847;

    /**
     * btCancel (2131230848) is unrelated in value to tvCancel (2131231872) and cancel_action
     * (2131230927). Sharing a word in the name gives no shared or nearby number.
     */
    public static final int btCancel = 2131230848;

    public static final int btCartSubmit = 2131230849;

    public static final int btCheckCode = 2131230850;

    public static final int btClose = 2131230851;

    public static final int btCode = 2131230852;

    public static final int btCommit = 2131230853;

    public static final int btCouponTicketEnter = 2131230854;

    public static final int btDefault = 2131230855;

    public static final int btDel = 2131230856;

    public static final int btEdit = 2131230857;

    public static final int btEditPayPwd = 2131230858;

    public static final int btEditPhone = 2131230859;

    public static final int btEditPwd = 2131230860;

    public static final int btEditSave = 2131230861;

    /**
     * btEditSexF and btEditSexM differ only in the last letter and take 2131230862 and 2131230863,
     * F before M. A one-letter slip between them still compiles and silently swaps the value.
     */
    public static final int btEditSexF = 2131230862;

    public static final int btEditSexM = 2131230863;

    public static final int btEnter = 2131230864;

    public static final int btExitLogin = 2131230865;

    public static final int btExpressInfo = 2131230866;

    public static final int btExpressNoCopy = 2131230867;

    public static final int btHasHead = 2131230868;

    public static final int btHasName = 2131230869;

    public static final int btHasPhone = 2131230870;

    public static final int btInviteMore = 2131230871;

    public static final int btLocation = 2131230872;

    public static final int btLogin = 2131230873;

    public static final int btLoveHint = 2131230874;

    public static final int btLoveInvite = 2131230875;

    public static final int btLoveTips = 2131230876;

    public static final int btLoveTransfer = 2131230877;

    public static final int btOk = 2131230878;

    public static final int btOrderNoCopy = 2131230879;

    public static final int btOrderSubmit = 2131230880;

    public static final int btProductAdd = 2131230881;

    public static final int btProductCart = 2131230882;

    public static final int btProductReduce = 2131230883;

    public static final int btPwd = 2131230884;

    public static final int btRefundBalance = 2131230885;

    public static final int btRefundCancel2 = 2131230886;

    public static final int btRefundDetail = 2131230887;

    public static final int btRefundProduct = 2131230888;

    public static final int btRegister = 2131230889;

    public static final int btSave = 2131230890;

    public static final int btSaveImg = 2131230891;

    public static final int btSelectAll = 2131230892;

    public static final int btSetPayPw = 2131230893;

    /**
     * btShareAction1 to btShareAction6 are contiguous at 2131230894 to 2131230899, because no
     * other name sorts between them and single digits order like numbers. Here value = 2131230893
     * + n, so btShareAction4 is 2131230897; the formula holds only while every suffix stays a
     * single digit.
     */
    public static final int btShareAction1 = 2131230894;

    public static final int btShareAction2 = 2131230895;

    public static final int btShareAction3 = 2131230896;

    public static final int btShareAction4 = 2131230897;

    public static final int btShareAction5 = 2131230898;

    public static final int btShareAction6 = 2131230899;

    public static final int btShareFriendCircle = 2131230900;

    public static final int btShareImg = 2131230901;

    public static final int btShareLink = 2131230902;

    public static final int btShareQR = 2131230903;

    public static final int btShareReport = 2131230904;

    public static final int btShareWX = 2131230905;

    public static final int btSingleEnter = 2131230906;

    public static final int btTicketAdd = 2131230907;

    public static final int btTicketBuy = 2131230908;

    public static final int btTicketBuyBuy = 2131230909;

    public static final int btTicketGiveBuy = 2131230910;

    public static final int btTicketGiveGive = 2131230911;

    public static final int btTicketReduce = 2131230912;

    /**
     * btTipsAction is 2131230913, one below btTipsAction2 (2131230914), and btTipsAction3 follows
     * at 2131230915. The name without a digit sorts first because it is a prefix of the other two.
     */
    public static final int btTipsAction = 2131230913;

    public static final int btTipsAction2 = 2131230914;

    public static final int btTipsAction3 = 2131230915;

    public static final int btTipsCommit = 2131230916;

    public static final int btnGive = 2131230917;

    public static final int btnSaveQr = 2131230918;

    public static final int btnStart = 2131230919;

    /**
     * btn_back (2131230920) follows btnStart (2131230919) because 'S' (83) ranks below '_' (95).
     * An underscore name lands after every name whose next character at that point is an uppercase
     * letter.
     */
    public static final int btn_back = 2131230920;

    public static final int btn_confirm = 2131230921;

    public static final int btn_folder = 2131230922;

    public static final int btn_preview = 2131230923;

    public static final int btn_update = 2131230924;

    public static final int buttonPanel = 2131230925;

    /**
     * cameraSurfaceView (2131230926) and surfaceView (2131231777) are separate fields 851 apart.
     * The shared ending does not bring them together, because the sort looks at leading characters
     * first.
     */
    public static final int cameraSurfaceView = 2131230926;

    public static final int cancel_action = 2131230927;

    public static final int center = 2131230928;

    public static final int center_crop = 2131230929;

    public static final int center_horizontal = 2131230930;

    public static final int center_inside = 2131230931;

    public static final int center_vertical = 2131230932;

    public static final int chains = 2131230933;

    /**
     * checkbox precedes checked, 2131230934 and 2131230935, because 'b' ranks below 'e'.
     * unchecked, far down at 2131232407, has no numeric link to checked.
     */
    public static final int checkbox = 2131230934;

    public static final int checked = 2131230935;

    public static final int chooseStore = 2131230936;

    public static final int chronometer = 2131230937;

    public static final int circleIndicator = 2131230938;

    public static final int clAli = 2131230939;

    public static final int clBalance = 2131230940;

    public static final int clWx = 2131230941;

    public static final int clip_horizontal = 2131230942;

    public static final int clip_vertical = 2131230943;

    public static final int collapseActionView = 2131230944;

    public static final int collapseToolbarLayout = 2131230945;

    /**
     * column and column_reverse take 2131230946 and 2131230947, and row and row_reverse take
     * 2131231662 and 2131231663. In both pairs the _reverse name is exactly one higher, because
     * nothing else sorts between a name and its _reverse form in either case.
     */
    public static final int column = 2131230946;

    public static final int column_reverse = 2131230947;

    public static final int commentList = 2131230948;

    public static final int commonList = 2131230949;

    public static final int common_horizontal_line = 2131230950;

    public static final int container = 2131230951;

    /**
     * content through content_view hold five neighbouring values, 2131230952 to 2131230956.
     * contentView (2131230955) and content_view (2131230956) differ by one character and by one in
     * value, and using one in place of the other compiles without complaint.
     */
    public static final int content = 2131230952;

    public static final int contentLayout = 2131230953;

    public static final int contentPanel = 2131230954;

    public static final int contentView = 2131230955;

    public static final int content_view = 2131230956;

    public static final int controls_shadow = 2131230957;

    /**
     * controls_wrapper (2131230958) and wrapper_controls (2131232469) use the same two words in
     * reverse order yet are 1511 apart, because the first word decides the sort.
     */
    public static final int controls_wrapper = 2131230958;

    public static final int coordinator = 2131230959;

    public static final int cp_overlay = 2131230960;

    public static final int custom = 2131230961;

    public static final int customPanel = 2131230962;

    /**
     * day is 2131230963, month 2131231575 and year 2131232474. They follow alphabetical rather
     * than calendar order, so comparing these values says nothing about which unit is larger.
     */
    public static final int day = 2131230963;

    public static final int decor_content_parent = 2131230964;

    public static final int default_activity_button = 2131230965;

    public static final int design_bottom_sheet = 2131230966;

    public static final int design_menu_item_action_area = 2131230967;

    public static final int design_menu_item_action_area_stub = 2131230968;

    public static final int design_menu_item_text = 2131230969;

    public static final int design_navigation_view = 2131230970;

    public static final int dialog_bottomsheet_rv_lists = 2131230971;

    public static final int dialog_button = 2131230972;

    public static final int dimensions = 2131230973;

    public static final int direct = 2131230974;

    public static final int disableHome = 2131230975;

    /**
     * divider (2131230976) is followed by divider1 to divider4 at 2131230977 to 2131230980, and
     * then by dividerComment and dividerReply. Digits rank below uppercase letters, so the
     * numbered forms come first.
     */
    public static final int divider = 2131230976;

    public static final int divider1 = 2131230977;

    public static final int divider2 = 2131230978;

    public static final int divider3 = 2131230979;

    public static final int divider4 = 2131230980;

    public static final int dividerComment = 2131230981;

    public static final int dividerReply = 2131230982;

    public static final int drawerLayout = 2131230983;

    public static final int editCardNum = 2131230984;

    public static final int editInput = 2131230985;

    public static final int editName = 2131230986;

    public static final int edit_query = 2131230987;

    public static final int empty_line = 2131230988;

    public static final int empty_retry_view = 2131230989;

    /**
     * empty_view (2131230990), error_view (2131230996) and no_network_view (2131231585) are
     * distinct, and each has a _retry_view partner: empty_retry_view 2131230989, error_retry_view
     * 2131230995 and no_network_retry_view 2131231584. In each of the three pairs the retry name
     * is one below the view name, because 'r' ranks below 'v'.
     */
    public static final int empty_view = 2131230990;

    public static final int end = 2131230991;

    public static final int end_padder = 2131230992;

    /**
     * enterAlways and enterAlwaysCollapsed take 2131230993 and 2131230994, and exitUntilCollapsed
     * takes 2131231030. The shared Collapsed ending plays no part in where they sort.
     */
    public static final int enterAlways = 2131230993;

    public static final int enterAlwaysCollapsed = 2131230994;

    public static final int error_retry_view = 2131230995;

    public static final int error_view = 2131230996;

    public static final int error_view_tv = 2131230997;

    /**
     * etAccount and etAccountNo are 2131230998 and 2131230999, and etAddress then takes
     * 2131231000. The names starting with et run up to etType at 2131231028, and et_input_message
     * follows at 2131231029.
     */
    public static final int etAccount = 2131230998;

    public static final int etAccountNo = 2131230999;

    public static final int etAddress = 2131231000;

    public static final int etAnimal = 2131231001;

    public static final int etAnimalTree = 2131231002;

    public static final int etBindPhone = 2131231003;

    public static final int etCheckCode = 2131231004;

    public static final int etCity = 2131231005;

    public static final int etCode = 2131231006;

    public static final int etContact = 2131231007;

    public static final int etContent = 2131231008;

    public static final int etCount = 2131231009;

    public static final int etDialogMulti = 2131231010;

    public static final int etDialogSingle = 2131231011;

    public static final int etGivePhone = 2131231012;

    public static final int etInviteCode = 2131231013;

    public static final int etJob = 2131231014;

    public static final int etJobTitle = 2131231015;

    public static final int etLoginPwd = 2131231016;

    public static final int etName = 2131231017;

    public static final int etNameNgo = 2131231018;

    /**
     * etPayPwd (2131231019), etPwd (2131231022) and etLoginPwd (2131231016) are three separate
     * fields. btPwd at 2131230884 and pwdView at 2131231641 are two more, each placed by its own
     * leading letters.
     */
    public static final int etPayPwd = 2131231019;

    public static final int etPhone = 2131231020;

    public static final int etPictureCode = 2131231021;

    public static final int etPwd = 2131231022;

    public static final int etRefundBalance = 2131231023;

    public static final int etRefundBean = 2131231024;

    public static final int etRefundContent = 2131231025;

    public static final int etSearch = 2131231026;

    public static final int etStreet = 2131231027;

    public static final int etType = 2131231028;

    public static final int et_input_message = 2131231029;

    public static final int exitUntilCollapsed = 2131231030;

    public static final int expand_activities_button = 2131231031;

    public static final int expanded_menu = 2131231032;

    /**
     * fill, fill_horizontal and fill_vertical take 2131231033 to 2131231035, and filled follows at
     * 2131231036 because at the fifth character '_' (95) ranks below 'e' (101).
     */
    public static final int fill = 2131231033;

    public static final int fill_horizontal = 2131231034;

    public static final int fill_vertical = 2131231035;

    public static final int filled = 2131231036;

    /**
     * firstLine (2131231037) and secondLine (2131231730) are 693 apart. Ordinal words in a name
     * sort alphabetically, as they do again for tvFirstItem, tvSecondItem and tvThirdItem further
     * on.
     */
    public static final int firstLine = 2131231037;

    public static final int fit_center = 2131231038;

    public static final int fit_end = 2131231039;

    public static final int fit_start = 2131231040;

    public static final int fit_xy = 2131231041;

    public static final int fixed = 2131231042;

    public static final int fl_folder = 2131231043;

    public static final int flexImg = 2131231044;

    public static final int flexRecharge = 2131231045;

    public static final int flexTag = 2131231046;

    /**
     * flex_end (2131231047) precedes flex_start (2131231048), just as FIT_END and fit_end precede
     * their START forms. End before start is simply 'e' before 's'.
     */
    public static final int flex_end = 2131231047;

    public static final int flex_start = 2131231048;

    public static final int forever = 2131231049;

    public static final int fullWebView = 2131231050;

    public static final int ghost_view = 2131231051;

    public static final int glide_custom_view_target_tag = 2131231052;

    /**
     * gone is 2131231053, invisible 2131231135 and visible 2131232447. Their numeric order follows
     * the letters g, i and v and carries no other meaning.
     */
    public static final int gone = 2131231053;

    /**
     * Fifty-one names begin with group followed by a capital letter, from
     * groupActionsSearchHistory at 2131231054 to groupWxPay at 2131231104. group_coffee_move,
     * group_coffee_num and group_divider come next, and groups closes the run at 2131231108.
     */
    public static final int groupActionsSearchHistory = 2131231054;

    public static final int groupAliPay = 2131231055;

    public static final int groupAuthor = 2131231056;

    public static final int groupBottom = 2131231057;

    public static final int groupCardDiscount = 2131231058;

    public static final int groupCode = 2131231059;

    public static final int groupCoffeeBean = 2131231060;

    public static final int groupDelete = 2131231061;

    public static final int groupDeliverPrice = 2131231062;

    public static final int groupDownTime = 2131231063;

    public static final int groupFullLevel = 2131231064;

    public static final int groupGiveSubmit = 2131231065;

    public static final int groupHasBtn = 2131231066;

    public static final int groupHasDonate = 2131231067;

    public static final int groupInputMulti = 2131231068;

    public static final int groupKeepGrade = 2131231069;

    public static final int groupLevel = 2131231070;

    public static final int groupLoginPwd = 2131231071;

    public static final int groupMaxLevel = 2131231072;

    public static final int groupMutiClick = 2131231073;

    public static final int groupMutiOperate = 2131231074;

    public static final int groupMyInvite = 2131231075;

    public static final int groupNextGrade = 2131231076;

    public static final int groupNoBtn = 2131231077;

    public static final int groupOperate = 2131231078;

    public static final int groupOrg = 2131231079;

    public static final int groupPackagePrice = 2131231080;

    public static final int groupPaperSearchHistory = 2131231081;

    public static final int groupPay = 2131231082;

    public static final int groupPayPwd = 2131231083;

    public static final int groupPayWay = 2131231084;

    public static final int groupPublished = 2131231085;

    public static final int groupRecharge = 2131231086;

    public static final int groupRefundReason = 2131231087;

    public static final int groupRefuseReason = 2131231088;

    public static final int groupReply = 2131231089;

    public static final int groupSetPay = 2131231090;

    public static final int groupShowToKeep = 2131231091;

    public static final int groupShowToNextMiddle = 2131231092;

    public static final int groupSingleOperate = 2131231093;

    /**
     * groupStep1 to groupStep3 are contiguous at 2131231094 to 2131231096, so here value =
     * 2131231093 + n. No longer groupStep name exists to break the pattern.
     */
    public static final int groupStep1 = 2131231094;

    public static final int groupStep2 = 2131231095;

    public static final int groupStep3 = 2131231096;

    public static final int groupTicketBuy = 2131231097;

    public static final int groupTicketGive = 2131231098;

    public static final int groupToolbarSearch = 2131231099;

    public static final int groupTopGive = 2131231100;

    public static final int groupUploadCard = 2131231101;

    public static final int groupUploadNgo = 2131231102;

    public static final int groupUser = 2131231103;

    public static final int groupWxPay = 2131231104;

    public static final int group_coffee_move = 2131231105;

    public static final int group_coffee_num = 2131231106;

    public static final int group_divider = 2131231107;

    public static final int groups = 2131231108;

    public static final int guideline = 2131231109;

    public static final int home = 2131231110;

    public static final int homeAsUp = 2131231111;

    public static final int homeNavigationBar = 2131231112;

    public static final int ib_close = 2131231113;

    public static final int icClose = 2131231114;

    public static final int icRight = 2131231115;

    public static final int icUseState = 2131231116;

    /**
     * icon (2131231117) precedes icon_group (2131231118). icClose, icRight and icUseState sit just
     * before icon, at 2131231114 to 2131231116, because 'C', 'R' and 'U' rank below 'o'.
     */
    public static final int icon = 2131231117;

    public static final int icon_group = 2131231118;

    public static final int ifRoom = 2131231119;

    /**
     * image, image_tag and the five image_view_ names fill 2131231120 to 2131231126. The three
     * image_view_state_ names at 2131231124 to 2131231126 are separate from state_aspect_ratio,
     * state_rotate and state_scale at 2131231766 to 2131231768, even though the endings match.
     */
    public static final int image = 2131231120;

    public static final int image_tag = 2131231121;

    public static final int image_view_crop = 2131231122;

    public static final int image_view_logo = 2131231123;

    public static final int image_view_state_aspect_ratio = 2131231124;

    public static final int image_view_state_rotate = 2131231125;

    public static final int image_view_state_scale = 2131231126;

    public static final int imgRichpushBtnBack = 2131231127;

    public static final int imgView = 2131231128;

    public static final int immersion_fits_layout_overlap = 2131231129;

    public static final int immersion_navigation_bar_view = 2131231130;

    public static final int immersion_status_bar_view = 2131231131;

    public static final int indicator = 2131231132;

    public static final int indicatorInside = 2131231133;

    public static final int info = 2131231134;

    public static final int invisible = 2131231135;

    public static final int italic = 2131231136;

    /**
     * Names beginning with item followed by a capital letter run from itemAddress at 2131231137 to
     * itemWifiPlayDesc at 2131231199, 63 values, and item_city, item_name_ngo and item_name_person
     * follow. itemCity (2131231148) and item_city (2131231200) differ only by case and an
     * underscore, and they are 52 apart.
     */
    public static final int itemAddress = 2131231137;

    public static final int itemAgreement = 2131231138;

    public static final int itemAttention = 2131231139;

    public static final int itemBalance = 2131231140;

    public static final int itemBindPhone = 2131231141;

    public static final int itemBindQQ = 2131231142;

    public static final int itemBindWechat = 2131231143;

    public static final int itemBindWeibo = 2131231144;

    public static final int itemCheckCode = 2131231145;

    /**
     * itemCheckVersionDesc sits directly after itemCheckVersion at 2131231147. The same holds for
     * itemClearCacheDesc, itemEditCityDesc, itemNoticeVoiceDesc, itemPushDesc and
     * itemWifiPlayDesc, each exactly one above its base name.
     */
    public static final int itemCheckVersion = 2131231146;

    public static final int itemCheckVersionDesc = 2131231147;

    public static final int itemCity = 2131231148;

    public static final int itemClearCache = 2131231149;

    public static final int itemClearCacheDesc = 2131231150;

    public static final int itemCollect = 2131231151;

    public static final int itemContent = 2131231152;

    public static final int itemCostShow = 2131231153;

    public static final int itemCoupon = 2131231154;

    public static final int itemCouponCoffee = 2131231155;

    public static final int itemCouponTicket = 2131231156;

    public static final int itemEditAccount = 2131231157;

    public static final int itemEditAddress = 2131231158;

    public static final int itemEditBirthday = 2131231159;

    public static final int itemEditBlackList = 2131231160;

    public static final int itemEditCity = 2131231161;

    public static final int itemEditCityDesc = 2131231162;

    public static final int itemEditHead = 2131231163;

    public static final int itemEditInfo = 2131231164;

    public static final int itemEditName = 2131231165;

    public static final int itemEditPayPwd = 2131231166;

    public static final int itemEditPhone = 2131231167;

    public static final int itemEditPwd = 2131231168;

    public static final int itemEditSex = 2131231169;

    public static final int itemEditSignature = 2131231170;

    public static final int itemFans = 2131231171;

    public static final int itemFeedbackSide = 2131231172;

    public static final int itemHeader = 2131231173;

    public static final int itemHelpNotLogin = 2131231174;

    public static final int itemHelpSide = 2131231175;

    public static final int itemLoginPwd = 2131231176;

    public static final int itemMineCoffeeBean = 2131231177;

    public static final int itemMyActSide = 2131231178;

    public static final int itemMyCommunityNotLogin = 2131231179;

    public static final int itemMyCommunitySide = 2131231180;

    public static final int itemName = 2131231181;

    public static final int itemNoticeVoice = 2131231182;

    public static final int itemNoticeVoiceDesc = 2131231183;

    public static final int itemOrder = 2131231184;

    public static final int itemPayAli = 2131231185;

    public static final int itemPayBalance = 2131231186;

    public static final int itemPayPwd = 2131231187;

    public static final int itemPayWx = 2131231188;

    public static final int itemPhone = 2131231189;

    public static final int itemPublicFund = 2131231190;

    public static final int itemPush = 2131231191;

    public static final int itemPushDesc = 2131231192;

    public static final int itemRealNameSide = 2131231193;

    public static final int itemRefund = 2131231194;

    public static final int itemSettingSide = 2131231195;

    public static final int itemStreet = 2131231196;

    public static final int itemTransferSide = 2131231197;

    public static final int itemWifiPlay = 2131231198;

    public static final int itemWifiPlayDesc = 2131231199;

    public static final int item_city = 2131231200;

    public static final int item_name_ngo = 2131231201;

    public static final int item_name_person = 2131231202;

    /**
     * 2131231203 is the last item name. The iv names begin right after it because at the third
     * character 't' ranks below 'v'.
     */
    public static final int item_touch_helper_previous_elevation = 2131231203;

    /**
     * Names starting with iv followed by a capital letter run from here at 2131231204 to ivZooText
     * at 2131231434. The iv_ names follow at 2131231435 to 2131231444, and ivreplyHead ends the
     * block at 2131231445, 242 values in all.
     */
    public static final int ivAction1 = 2131231204;

    public static final int ivAction2 = 2131231205;

    public static final int ivAction3 = 2131231206;

    public static final int ivAction4 = 2131231207;

    /**
     * ivAction4 (2131231207) comes before ivAction4Bg (2131231208) and ivAction4LongBg
     * (2131231209). The numbered series ivAction1 to ivAction4 is contiguous only up to 4, and
     * ivActionBack follows at 2131231210.
     */
    public static final int ivAction4Bg = 2131231208;

    public static final int ivAction4LongBg = 2131231209;

    public static final int ivActionBack = 2131231210;

    public static final int ivActionsHistoryClear = 2131231211;

    public static final int ivAdd = 2131231212;

    public static final int ivAddAttention = 2131231213;

    public static final int ivAnimalRightArr = 2131231214;

    public static final int ivAuthStatus = 2131231215;

    public static final int ivAuthorHead = 2131231216;

    public static final int ivAuthorTag = 2131231217;

    public static final int ivBg = 2131231218;

    public static final int ivBgDistribute = 2131231219;

    public static final int ivBgGuide = 2131231220;

    public static final int ivBgTotalBean = 2131231221;

    public static final int ivBindQQ = 2131231222;

    public static final int ivBindWechat = 2131231223;

    public static final int ivBindWeibo = 2131231224;

    public static final int ivBirthdayArrow = 2131231225;

    public static final int ivBusinessRight = 2131231226;

    /**
     * ivCard1, ivCard1Example, ivCard2 and ivCard2Example interleave at 2131231227 to 2131231230,
     * so ivCard2 is two above ivCard1, not one.
     */
    public static final int ivCard1 = 2131231227;

    public static final int ivCard1Example = 2131231228;

    public static final int ivCard2 = 2131231229;

    public static final int ivCard2Example = 2131231230;

    public static final int ivChampion = 2131231231;

    public static final int ivCheckCode = 2131231232;

    public static final int ivChoose = 2131231233;

    public static final int ivCity = 2131231234;

    public static final int ivCityRight = 2131231235;

    public static final int ivCityRightArr = 2131231236;

    public static final int ivClose = 2131231237;

    public static final int ivCoffeeBean = 2131231238;

    public static final int ivCoffeeCup = 2131231239;

    public static final int ivCoffeeLeftBg = 2131231240;

    public static final int ivCouponCoffeeBg = 2131231241;

    public static final int ivCouponTicketBg = 2131231242;

    public static final int ivCover = 2131231243;

    public static final int ivCoverBg = 2131231244;

    public static final int ivCoverImg = 2131231245;

    public static final int ivDelete = 2131231246;

    public static final int ivDeleteAccount = 2131231247;

    public static final int ivDeletePic = 2131231248;

    public static final int ivDeletePwd = 2131231249;

    public static final int ivDescription = 2131231250;

    public static final int ivDialogImg = 2131231251;

    public static final int ivDonateRank = 2131231252;

    public static final int ivDonateStrategy = 2131231253;

    public static final int ivEdit = 2131231254;

    public static final int ivEditHead = 2131231255;

    public static final int ivEditPayPwdArrow = 2131231256;

    public static final int ivEditPwdArrow = 2131231257;

    public static final int ivExpressPic = 2131231258;

    public static final int ivExpressSplit1 = 2131231259;

    public static final int ivExpressSplit2 = 2131231260;

    public static final int ivExpressStatus = 2131231261;

    public static final int ivExpressStatusLine = 2131231262;

    public static final int ivFAQTag = 2131231263;

    public static final int ivFirstHead = 2131231264;

    public static final int ivGoods = 2131231265;

    public static final int ivGuide = 2131231266;

    public static final int ivGuideClose3 = 2131231267;

    public static final int ivGuideLastDescription = 2131231268;

    public static final int ivGuideMetal = 2131231269;

    public static final int ivGuideMetalClose2 = 2131231270;

    public static final int ivGuideMetalDescription = 2131231271;

    public static final int ivGuideOrg = 2131231272;

    public static final int ivGuideOrgClose1 = 2131231273;

    public static final int ivGuideOrgDescription = 2131231274;

    public static final int ivHasHead = 2131231275;

    public static final int ivHasName = 2131231276;

    public static final int ivHasPhone = 2131231277;

    public static final int ivHead = 2131231278;

    public static final int ivHeadArrow = 2131231279;

    public static final int ivHeadBg = 2131231280;

    public static final int ivHeadTag = 2131231281;

    public static final int ivIcon = 2131231282;

    public static final int ivImage = 2131231283;

    /**
     * ivImg (2131231284) is followed by ivImg1 to ivImg4 at 2131231285 to 2131231288, so value =
     * 2131231284 + n for n from 1 to 4. ivImage at 2131231283 sorts just before ivImg, because 'a'
     * ranks below 'g'.
     */
    public static final int ivImg = 2131231284;

    public static final int ivImg1 = 2131231285;

    public static final int ivImg2 = 2131231286;

    public static final int ivImg3 = 2131231287;

    public static final int ivImg4 = 2131231288;

    public static final int ivInnerCircle = 2131231289;

    public static final int ivInviteHead = 2131231290;

    public static final int ivInviteSplitV = 2131231291;

    public static final int ivLevelBg = 2131231292;

    /**
     * ivLevelFrom (2131231293) and tvLevelFrom (2131232057) match after the first letter yet are
     * 764 apart, while ivLevelTo (2131231298) and tvLevelTo (2131232059) are 761 apart. The
     * distance depends on how many names sort between each pair, so it is not a fixed offset.
     */
    public static final int ivLevelFrom = 2131231293;

    public static final int ivLevelLast = 2131231294;

    public static final int ivLevelLastDefault = 2131231295;

    public static final int ivLevelLogo = 2131231296;

    public static final int ivLevelSmallBg = 2131231297;

    public static final int ivLevelTo = 2131231298;

    public static final int ivLike = 2131231299;

    public static final int ivLike1 = 2131231300;

    public static final int ivLock = 2131231301;

    public static final int ivLoginPwd = 2131231302;

    public static final int ivLogo = 2131231303;

    public static final int ivLoveBg = 2131231304;

    public static final int ivMask = 2131231305;

    public static final int ivMedal = 2131231306;

    public static final int ivMedalImg = 2131231307;

    public static final int ivMetal = 2131231308;

    public static final int ivMineLevel = 2131231309;

    public static final int ivNameArrow = 2131231310;

    public static final int ivNameFun1 = 2131231311;

    public static final int ivNameFun2 = 2131231312;

    public static final int ivNameFun3 = 2131231313;

    public static final int ivNew = 2131231314;

    public static final int ivNewsHead = 2131231315;

    public static final int ivNewsImg = 2131231316;

    public static final int ivNgo1 = 2131231317;

    public static final int ivNgo2 = 2131231318;

    public static final int ivNgoArrow = 2131231319;

    public static final int ivNgoPic = 2131231320;

    public static final int ivNotAcquired = 2131231321;

    public static final int ivNotLoginBg = 2131231322;

    public static final int ivNotice = 2131231323;

    public static final int ivOrderActionSplit = 2131231324;

    public static final int ivOrderPriceSplit = 2131231325;

    public static final int ivOrderStatusSplit = 2131231326;

    public static final int ivOrg = 2131231327;

    public static final int ivOrgBg = 2131231328;

    public static final int ivOrgCoverBg = 2131231329;

    public static final int ivOrgHead = 2131231330;

    public static final int ivOrgIntroduce = 2131231331;

    public static final int ivOrgMask = 2131231332;

    public static final int ivOtherMask = 2131231333;

    public static final int ivOutCircle = 2131231334;

    public static final int ivOwnerHead = 2131231335;

    public static final int ivOwnerHeadTag = 2131231336;

    /**
     * ivPayAli, ivPayAliSelect and ivPayAliTag take 2131231337 to 2131231339, and ivPayWx starts
     * its own trio at 2131231342. The gap of 5 from ivPayAli to ivPayWx comes from ivPayBalance
     * and ivPayBalanceSelect sorting in between.
     */
    public static final int ivPayAli = 2131231337;

    public static final int ivPayAliSelect = 2131231338;

    public static final int ivPayAliTag = 2131231339;

    public static final int ivPayBalance = 2131231340;

    public static final int ivPayBalanceSelect = 2131231341;

    public static final int ivPayWx = 2131231342;

    public static final int ivPayWxSelect = 2131231343;

    public static final int ivPayWxTag = 2131231344;

    public static final int ivPersonArrow = 2131231345;

    public static final int ivPhoneArrow = 2131231346;

    public static final int ivPic = 2131231347;

    public static final int ivPic1 = 2131231348;

    public static final int ivPic2 = 2131231349;

    public static final int ivPic3 = 2131231350;

    public static final int ivPicOne = 2131231351;

    public static final int ivPictureCode = 2131231352;

    public static final int ivPlay = 2131231353;

    public static final int ivPlayBig = 2131231354;

    public static final int ivPlayMin = 2131231355;

    public static final int ivPriceSplit1 = 2131231356;

    public static final int ivPriceSplit2 = 2131231357;

    public static final int ivPriceSplit3 = 2131231358;

    public static final int ivPrivilegeSplit = 2131231359;

    public static final int ivProductAdd = 2131231360;

    public static final int ivProductDesc = 2131231361;

    public static final int ivProductImg = 2131231362;

    public static final int ivProductName = 2131231363;

    public static final int ivProductSplitCart = 2131231364;

    /**
     * ivQR and ivQr are neighbours at 2131231365 and 2131231366, because 'R' (82) ranks below 'r'
     * (114) and the capital form comes first. layoutQR and layoutQr repeat the pattern at
     * 2131231488 and 2131231489.
     */
    public static final int ivQR = 2131231365;

    public static final int ivQr = 2131231366;

    public static final int ivQu = 2131231367;

    public static final int ivRechargeSplit = 2131231368;

    public static final int ivRecordType = 2131231369;

    public static final int ivReduce = 2131231370;

    public static final int ivRefundDescSplit = 2131231371;

    public static final int ivRefundFailCancel = 2131231372;

    public static final int ivRefundFailRetry = 2131231373;

    public static final int ivRefundFailSplit = 2131231374;

    public static final int ivRefundPicsSplit = 2131231375;

    public static final int ivRefundSelect = 2131231376;

    public static final int ivRefundSendCancel = 2131231377;

    public static final int ivRefundSendCode = 2131231378;

    public static final int ivRefundSplit = 2131231379;

    public static final int ivRefundStatusSplit = 2131231380;

    public static final int ivRefundSuccessSplit = 2131231381;

    public static final int ivRefundTitleSplit = 2131231382;

    public static final int ivReplyAuthorHead = 2131231383;

    public static final int ivReplyAuthorHeadOut = 2131231384;

    public static final int ivReplyHeadTag = 2131231385;

    public static final int ivReplyImg = 2131231386;

    public static final int ivSearch = 2131231387;

    public static final int ivSearchClear = 2131231388;

    public static final int ivSearchHistoryClear = 2131231389;

    public static final int ivSecondHead = 2131231390;

    public static final int ivSelect = 2131231391;

    public static final int ivSelectLine = 2131231392;

    public static final int ivSelectPic = 2131231393;

    public static final int ivSendHead = 2131231394;

    public static final int ivSendImg = 2131231395;

    public static final int ivShareClose = 2131231396;

    public static final int ivShareQR = 2131231397;

    public static final int ivShareSplit = 2131231398;

    public static final int ivSheng = 2131231399;

    public static final int ivShi = 2131231400;

    public static final int ivShopBg = 2131231401;

    public static final int ivShopCart = 2131231402;

    public static final int ivShopImg = 2131231403;

    public static final int ivShopOrder = 2131231404;

    public static final int ivSignArrow = 2131231405;

    /**
     * ivSplit (2131231406) is followed by ivSplit1 to ivSplit8 at 2131231407 to 2131231414, so
     * value = 2131231406 + n for n from 1 to 8. A two-digit suffix such as 10 would sort before 2
     * and break the formula.
     */
    public static final int ivSplit = 2131231406;

    public static final int ivSplit1 = 2131231407;

    public static final int ivSplit2 = 2131231408;

    public static final int ivSplit3 = 2131231409;

    public static final int ivSplit4 = 2131231410;

    public static final int ivSplit5 = 2131231411;

    public static final int ivSplit6 = 2131231412;

    public static final int ivSplit7 = 2131231413;

    public static final int ivSplit8 = 2131231414;

    public static final int ivStartLive = 2131231415;

    public static final int ivStatus = 2131231416;

    public static final int ivSwitchCamera = 2131231417;

    public static final int ivTag = 2131231418;

    public static final int ivThirdHead = 2131231419;

    public static final int ivTicketSelect = 2131231420;

    public static final int ivTips = 2131231421;

    public static final int ivTopBg = 2131231422;

    public static final int ivTopN = 2131231423;

    public static final int ivTransferSplitH = 2131231424;

    public static final int ivTransferSplitV = 2131231425;

    public static final int ivUnLock = 2131231426;

    /**
     * ivUnread (2131231427), tvUnread (2131232358) and viewUnread (2131232443) are three separate
     * fields. tvUnread begins a run of six names, tvUnread to tvUnreadSystem, that ends at
     * 2131232363.
     */
    public static final int ivUnread = 2131231427;

    public static final int ivUserAddressSplit = 2131231428;

    public static final int ivUserHead = 2131231429;

    public static final int ivVideo = 2131231430;

    public static final int ivWelcomeBg = 2131231431;

    public static final int ivWelcomeIcon = 2131231432;

    public static final int ivZan = 2131231433;

    public static final int ivZooText = 2131231434;

    /**
     * iv_arrow follows ivZooText because 'Z' (90) ranks below '_' (95). ivreplyHead comes after
     * iv_select because '_' ranks below 'r', and its lowercase r keeps it away from
     * ivReplyAuthorHead (2131231383) and ivReplyHeadTag (2131231385).
     */
    public static final int iv_arrow = 2131231435;

    public static final int iv_bg = 2131231436;

    public static final int iv_camera = 2131231437;

    public static final int iv_confirm = 2131231438;

    public static final int iv_gif = 2131231439;

    public static final int iv_icon = 2131231440;

    public static final int iv_image = 2131231441;

    public static final int iv_line = 2131231442;

    public static final int iv_masking = 2131231443;

    public static final int iv_select = 2131231444;

    public static final int ivreplyHead = 2131231445;

    public static final int labeled = 2131231446;

    public static final int largeLabel = 2131231447;

    /**
     * Names beginning with layout followed by a capital letter span layoutAccount at 2131231448 to
     * layoutWrap at 2131231505, 58 values. layout_aspect_ratio, layout_rotate_wheel and
     * layout_scale_wheel follow at 2131231506 to 2131231508.
     */
    public static final int layoutAccount = 2131231448;

    public static final int layoutAddTagV = 2131231449;

    public static final int layoutAppbarBg = 2131231450;

    public static final int layoutBalance = 2131231451;

    public static final int layoutBigV = 2131231452;

    public static final int layoutBottom = 2131231453;

    public static final int layoutBottomAuthor = 2131231454;

    public static final int layoutCode = 2131231455;

    public static final int layoutCoffee = 2131231456;

    public static final int layoutContainer = 2131231457;

    public static final int layoutContent = 2131231458;

    public static final int layoutDesc = 2131231459;

    public static final int layoutFooter = 2131231460;

    public static final int layoutFund = 2131231461;

    public static final int layoutGive = 2131231462;

    public static final int layoutGuide = 2131231463;

    public static final int layoutHasLogin = 2131231464;

    public static final int layoutHead = 2131231465;

    public static final int layoutHint = 2131231466;

    public static final int layoutImage = 2131231467;

    public static final int layoutImg = 2131231468;

    public static final int layoutInnerFund = 2131231469;

    public static final int layoutInvite = 2131231470;

    public static final int layoutInviteCode = 2131231471;

    public static final int layoutLeft = 2131231472;

    public static final int layoutLevel = 2131231473;

    public static final int layoutLike = 2131231474;

    public static final int layoutLiving = 2131231475;

    public static final int layoutLoginBtn = 2131231476;

    public static final int layoutNoData = 2131231477;

    public static final int layoutNotLogin = 2131231478;

    public static final int layoutNum = 2131231479;

    public static final int layoutOperate = 2131231480;

    public static final int layoutOrgCost = 2131231481;

    public static final int layoutOrgMetal = 2131231482;

    public static final int layoutPay = 2131231483;

    public static final int layoutPics = 2131231484;

    public static final int layoutPrivilege = 2131231485;

    public static final int layoutProduct = 2131231486;

    public static final int layoutPwd = 2131231487;

    public static final int layoutQR = 2131231488;

    public static final int layoutQr = 2131231489;

    public static final int layoutRefundFail = 2131231490;

    public static final int layoutRefundPics = 2131231491;

    public static final int layoutRefundSend = 2131231492;

    public static final int layoutRefundSuccess = 2131231493;

    public static final int layoutRight = 2131231494;

    public static final int layoutRoot = 2131231495;

    public static final int layoutSelect = 2131231496;

    public static final int layoutSplash = 2131231497;

    public static final int layoutSwipe = 2131231498;

    public static final int layoutTicket = 2131231499;

    public static final int layoutTips = 2131231500;

    public static final int layoutTitle = 2131231501;

    public static final int layoutTop = 2131231502;

    public static final int layoutTransfer = 2131231503;

    public static final int layoutUpload = 2131231504;

    public static final int layoutWrap = 2131231505;

    public static final int layout_aspect_ratio = 2131231506;

    public static final int layout_rotate_wheel = 2131231507;

    public static final int layout_scale_wheel = 2131231508;

    public static final int left = 2131231509;

    /**
     * line (2131231510) precedes line1 to line8 at 2131231511 to 2131231518, and lineBeansTitle
     * follows at 2131231519, because digits rank below uppercase letters. lineScene and lineScene1
     * later take 2131231542 and 2131231543.
     */
    public static final int line = 2131231510;

    public static final int line1 = 2131231511;

    public static final int line2 = 2131231512;

    public static final int line3 = 2131231513;

    public static final int line4 = 2131231514;

    public static final int line5 = 2131231515;

    public static final int line6 = 2131231516;

    public static final int line7 = 2131231517;

    public static final int line8 = 2131231518;

    public static final int lineBeansTitle = 2131231519;

    public static final int lineBottom = 2131231520;

    public static final int lineCenter = 2131231521;

    public static final int lineCoffeeBean = 2131231522;

    public static final int lineContact = 2131231523;

    public static final int lineContent = 2131231524;

    public static final int lineDate = 2131231525;

    public static final int lineDivider = 2131231526;

    public static final int lineDividerLevel = 2131231527;

    public static final int lineGiveInfo = 2131231528;

    public static final int lineGiveNum = 2131231529;

    public static final int lineGivePerson = 2131231530;

    public static final int lineGiveTitle = 2131231531;

    public static final int lineGoods = 2131231532;

    public static final int lineGoodsBottom = 2131231533;

    public static final int lineGoodsInfo = 2131231534;

    public static final int lineGoodsTitle = 2131231535;

    public static final int lineHeader = 2131231536;

    public static final int lineHorizontal = 2131231537;

    public static final int lineLevelPB = 2131231538;

    public static final int lineMiddle = 2131231539;

    public static final int lineOrient = 2131231540;

    public static final int lineOther = 2131231541;

    public static final int lineScene = 2131231542;

    public static final int lineScene1 = 2131231543;

    public static final int lineStore = 2131231544;

    public static final int lineTitle = 2131231545;

    public static final int lineToolbar = 2131231546;

    public static final int lineTop = 2131231547;

    public static final int lineVertical = 2131231548;

    /**
     * listMode (2131231549) precedes list_item (2131231550) because 'M' ranks below '_'. tabMode,
     * with the same ending, has 2131231781.
     */
    public static final int listMode = 2131231549;

    public static final int list_item = 2131231550;

    public static final int ll = 2131231551;

    /**
     * The three load_more_ names take 2131231552 to 2131231554 in the order end, fail, loading.
     * The two load_ forms come first because at that point '_' ranks below 'i'.
     */
    public static final int load_more_load_end_view = 2131231552;

    public static final int load_more_load_fail_view = 2131231553;

    public static final int load_more_loading_view = 2131231554;

    public static final int loadingFrameLayout = 2131231555;

    public static final int loading_progress = 2131231556;

    public static final int loading_text = 2131231557;

    public static final int loading_view = 2131231558;

    public static final int loading_view_image = 2131231559;

    public static final int loading_width_layout = 2131231560;

    public static final int lyExpress = 2131231561;

    public static final int lyRefund = 2131231562;

    public static final int lyRefundServer = 2131231563;

    public static final int lyZoomMedal = 2131231564;

    /**
     * mViewPager (2131231565), viewPager (2131232437), viewpager (2131232446) and vpPager
     * (2131232451) are four different values. viewPager and viewpager differ only in the case of
     * one letter and lie nine apart.
     */
    public static final int mViewPager = 2131231565;

    public static final int masked = 2131231566;

    public static final int masking = 2131231567;

    public static final int matrix = 2131231568;

    public static final int media_actions = 2131231569;

    public static final int menu_crop = 2131231570;

    public static final int menu_loader = 2131231571;

    public static final int message = 2131231572;

    public static final int middle = 2131231573;

    public static final int mini = 2131231574;

    public static final int month = 2131231575;

    public static final int msg_point_tv = 2131231576;

    public static final int mtrl_child_content_container = 2131231577;

    public static final int mtrl_internal_children_alpha_tag = 2131231578;

    public static final int multiply = 2131231579;

    public static final int mzw_loading_text = 2131231580;

    public static final int navigation_header_container = 2131231581;

    public static final int navigation_ll = 2131231582;

    public static final int never = 2131231583;

    public static final int no_network_retry_view = 2131231584;

    public static final int no_network_view = 2131231585;

    public static final int no_network_view_tv = 2131231586;

    public static final int none = 2131231587;

    public static final int normal = 2131231588;

    /**
     * notification_background begins eight notification_ names, 2131231589 to 2131231596, ending
     * with notification_title. The sixteen push_notification_ names form a separate run because
     * they start with push.
     */
    public static final int notification_background = 2131231589;

    public static final int notification_bar_image = 2131231590;

    public static final int notification_large_icon1 = 2131231591;

    public static final int notification_large_icon2 = 2131231592;

    public static final int notification_main_column = 2131231593;

    public static final int notification_main_column_container = 2131231594;

    public static final int notification_text = 2131231595;

    public static final int notification_title = 2131231596;

    public static final int nowrap = 2131231597;

    public static final int np_bar = 2131231598;

    public static final int numIndicator = 2131231599;

    public static final int numIndicatorInside = 2131231600;

    /**
     * number (2131231601) precedes numberPassword (2131231602), and textPassword is 2131231802.
     * numIndicator and numIndicatorInside come just before number, at 2131231599 and 2131231600,
     * because 'I' ranks below 'b'.
     */
    public static final int number = 2131231601;

    public static final int numberPassword = 2131231602;

    /**
     * off sits one below on (2131231604) only because 'f' ranks below 'n'; nothing in the class
     * pairs the two.
     */
    public static final int off = 2131231603;

    public static final int on = 2131231604;

    public static final int orgList = 2131231605;

    public static final int outline = 2131231606;

    public static final int packed = 2131231607;

    public static final int parallax = 2131231608;

    public static final int parent = 2131231609;

    public static final int parentPanel = 2131231610;

    public static final int parent_matrix = 2131231611;

    public static final int pbLevelBar = 2131231612;

    public static final int percent = 2131231613;

    public static final int photos_num = 2131231614;

    public static final int pin = 2131231615;

    public static final int popLayoutId = 2131231616;

    public static final int process_img = 2131231617;

    /**
     * progressBar (2131231618) precedes progress_bar_parent, progress_circular and
     * progress_horizontal (2131231619 to 2131231621). pbLevelBar and pushPrograssBar hold
     * 2131231612 and 2131231623, and the second name has to be spelled exactly as it stands.
     */
    public static final int progressBar = 2131231618;

    public static final int progress_bar_parent = 2131231619;

    public static final int progress_circular = 2131231620;

    public static final int progress_horizontal = 2131231621;

    public static final int pushCameraView = 2131231622;

    public static final int pushPrograssBar = 2131231623;

    /**
     * The sixteen push_notification_ names fill 2131231624 to 2131231639.
     * push_notification_style_1 (2131231632) comes before its _big_icon, _content, _date and
     * _title forms, and push_notification_style_default follows them at 2131231637.
     */
    public static final int push_notification_bg = 2131231624;

    public static final int push_notification_big_icon = 2131231625;

    public static final int push_notification_content = 2131231626;

    public static final int push_notification_content_one_line = 2131231627;

    public static final int push_notification_date = 2131231628;

    public static final int push_notification_dot = 2131231629;

    public static final int push_notification_layout_lefttop = 2131231630;

    public static final int push_notification_small_icon = 2131231631;

    public static final int push_notification_style_1 = 2131231632;

    public static final int push_notification_style_1_big_icon = 2131231633;

    public static final int push_notification_style_1_content = 2131231634;

    public static final int push_notification_style_1_date = 2131231635;

    public static final int push_notification_style_1_title = 2131231636;

    public static final int push_notification_style_default = 2131231637;

    public static final int push_notification_sub_title = 2131231638;

    public static final int push_notification_title = 2131231639;

    public static final int push_root_view = 2131231640;

    public static final int pwdView = 2131231641;

    public static final int raNews = 2131231642;

    public static final int raStore = 2131231643;

    public static final int radio = 2131231644;

    public static final int recordList = 2131231645;

    /**
     * recyclerView (2131231646) stands apart from the rv names that start at 2131231664, and
     * refreshLayout sits between them at 2131231648.
     */
    public static final int recyclerView = 2131231646;

    public static final int red_point = 2131231647;

    public static final int refreshLayout = 2131231648;

    public static final int right = 2131231649;

    public static final int right_icon = 2131231650;

    public static final int right_side = 2131231651;

    /**
     * rlRichpushTitleBar (2131231652) precedes the five rl_ names at 2131231653 to 2131231657
     * because 'R' ranks below '_'.
     */
    public static final int rlRichpushTitleBar = 2131231652;

    public static final int rl_bottom_bar = 2131231653;

    public static final int rl_comment = 2131231654;

    public static final int rl_inputdlg_view = 2131231655;

    public static final int rl_outside_view = 2131231656;

    public static final int rl_top_bar = 2131231657;

    /**
     * root, rootStatusView and rootView take 2131231658 to 2131231660. layoutRoot (2131231495) is
     * a separate field; the shared word does not tie the values together.
     */
    public static final int root = 2131231658;

    public static final int rootStatusView = 2131231659;

    public static final int rootView = 2131231660;

    public static final int rotate_scroll_wheel = 2131231661;

    public static final int row = 2131231662;

    public static final int row_reverse = 2131231663;

    /**
     * Names starting with rv followed by a capital letter run from here at 2131231664 to
     * rvUpgradeMetal at 2131231706, 43 values, followed by rv_folder and rv_image. RvCommentList,
     * capitalised, sits far earlier at 2131230744, and ryTypeList takes 2131231709 right after
     * rv_image.
     */
    public static final int rvActionsHistory = 2131231664;

    public static final int rvActionsSearch = 2131231665;

    public static final int rvCart = 2131231666;

    public static final int rvCity = 2131231667;

    public static final int rvComment = 2131231668;

    public static final int rvContainer = 2131231669;

    public static final int rvContent = 2131231670;

    public static final int rvExpress = 2131231671;

    public static final int rvExpressInfo = 2131231672;

    public static final int rvFAQ = 2131231673;

    public static final int rvFeedbackHistory = 2131231674;

    public static final int rvFirstLevel = 2131231675;

    public static final int rvFollowTag = 2131231676;

    public static final int rvImage = 2131231677;

    public static final int rvImages = 2131231678;

    public static final int rvInvite = 2131231679;

    public static final int rvList = 2131231680;

    public static final int rvMessage = 2131231681;

    public static final int rvOrderProduct = 2131231682;

    public static final int rvOrgMetal = 2131231683;

    public static final int rvOther = 2131231684;

    public static final int rvPaper = 2131231685;

    public static final int rvPopupWindow = 2131231686;

    public static final int rvProduct = 2131231687;

    public static final int rvReadTag = 2131231688;

    public static final int rvRefundList = 2131231689;

    public static final int rvRefundPic = 2131231690;

    /**
     * rvRefundProduce (2131231691) and rvRefundProduct (2131231692) differ only in the last
     * letter, 'e' against 't', and are neighbours in value. Each is its own field.
     */
    public static final int rvRefundProduce = 2131231691;

    public static final int rvRefundProduct = 2131231692;

    public static final int rvReplyList = 2131231693;

    public static final int rvReport = 2131231694;

    public static final int rvSearchHistory = 2131231695;

    public static final int rvSecondLevel = 2131231696;

    public static final int rvShop = 2131231697;

    public static final int rvShopGoods = 2131231698;

    public static final int rvShopType = 2131231699;

    public static final int rvSignIn = 2131231700;

    public static final int rvSpecialMetal = 2131231701;

    public static final int rvStoreList = 2131231702;

    public static final int rvTag = 2131231703;

    public static final int rvTicket = 2131231704;

    public static final int rvTransfer = 2131231705;

    public static final int rvUpgradeMetal = 2131231706;

    public static final int rv_folder = 2131231707;

    public static final int rv_image = 2131231708;

    public static final int ryTypeList = 2131231709;

    public static final int save_image_matrix = 2131231710;

    public static final int save_non_transition_alpha = 2131231711;

    public static final int save_scale_type = 2131231712;

    public static final int scale_scroll_wheel = 2131231713;

    public static final int screen = 2131231714;

    public static final int scroll = 2131231715;

    public static final int scrollIndicatorDown = 2131231716;

    public static final int scrollIndicatorUp = 2131231717;

    public static final int scrollView = 2131231718;

    public static final int scrollable = 2131231719;

    /**
     * The ten search_ names fill 2131231720 to 2131231729, from search_badge to search_voice_btn.
     * ivSearch (2131231387) and etSearch (2131231026) are placed by their own prefixes.
     */
    public static final int search_badge = 2131231720;

    public static final int search_bar = 2131231721;

    public static final int search_button = 2131231722;

    public static final int search_close_btn = 2131231723;

    public static final int search_edit_frame = 2131231724;

    public static final int search_go_btn = 2131231725;

    public static final int search_mag_icon = 2131231726;

    public static final int search_plate = 2131231727;

    public static final int search_src_text = 2131231728;

    public static final int search_voice_btn = 2131231729;

    public static final int secondLine = 2131231730;

    public static final int seekBar = 2131231731;

    public static final int selectBold = 2131231732;

    public static final int select_dialog_listview = 2131231733;

    public static final int selected = 2131231734;

    public static final int shortcut = 2131231735;

    public static final int showCustom = 2131231736;

    public static final int showHome = 2131231737;

    public static final int showTitle = 2131231738;

    public static final int sideBar = 2131231739;

    public static final int smallLabel = 2131231740;

    public static final int snackbar_action = 2131231741;

    public static final int snackbar_text = 2131231742;

    public static final int snap = 2131231743;

    public static final int snapMargins = 2131231744;

    public static final int socialize_image_view = 2131231745;

    public static final int socialize_text_view = 2131231746;

    /**
     * space_around, space_between and space_evenly take 2131231747 to 2131231749. packed
     * (2131231607), spread (2131231754) and spread_inside (2131231755) sit elsewhere, because only
     * the leading characters place a name.
     */
    public static final int space_around = 2131231747;

    public static final int space_between = 2131231748;

    public static final int space_evenly = 2131231749;

    public static final int spacer = 2131231750;

    public static final int splitLineH = 2131231751;

    public static final int splitLineV = 2131231752;

    public static final int split_action_bar = 2131231753;

    public static final int spread = 2131231754;

    public static final int spread_inside = 2131231755;

    /**
     * src_atop, src_in and src_over take 2131231756 to 2131231758, while multiply (2131231579) and
     * screen (2131231714) sit apart. The numbers say nothing about how these words relate.
     */
    public static final int src_atop = 2131231756;

    public static final int src_in = 2131231757;

    public static final int src_over = 2131231758;

    /**
     * The five srl_classics_ names take 2131231759 to 2131231763 in the order arrow, center,
     * progress, title, update, which is plain letter order.
     */
    public static final int srl_classics_arrow = 2131231759;

    public static final int srl_classics_center = 2131231760;

    public static final int srl_classics_progress = 2131231761;

    public static final int srl_classics_title = 2131231762;

    public static final int srl_classics_update = 2131231763;

    public static final int standard = 2131231764;

    public static final int start = 2131231765;

    public static final int state_aspect_ratio = 2131231766;

    public static final int state_rotate = 2131231767;

    public static final int state_scale = 2131231768;

    public static final int statusHeightStub = 2131231769;

    public static final int statusView = 2131231770;

    public static final int status_bar_latest_event_content = 2131231771;

    public static final int status_view = 2131231772;

    public static final int stickyHeader = 2131231773;

    public static final int stretch = 2131231774;

    public static final int submenuarrow = 2131231775;

    public static final int submit_area = 2131231776;

    public static final int surfaceView = 2131231777;

    /**
     * Names starting with tab followed by a capital letter run from tabDynamicTitle at 2131231778
     * to tabType at 2131231788, with tabLayout at 2131231779. tab_icon_iv and tab_text_tv follow
     * at 2131231789 and 2131231790.
     */
    public static final int tabDynamicTitle = 2131231778;

    public static final int tabLayout = 2131231779;

    public static final int tabLoveShopTitle = 2131231780;

    public static final int tabMode = 2131231781;

    public static final int tabPaperTag = 2131231782;

    public static final int tabShopTag = 2131231783;

    public static final int tabShopTitle = 2131231784;

    public static final int tabTag = 2131231785;

    public static final int tabTicket = 2131231786;

    public static final int tabTransfer = 2131231787;

    public static final int tabType = 2131231788;

    public static final int tab_icon_iv = 2131231789;

    public static final int tab_text_tv = 2131231790;

    /**
     * The eight tag_ names take 2131231791 to 2131231798: four that start tag_accessibility_, then
     * tag_screen_reader_focusable, tag_transition_group and the two tag_unhandled_key_ names.
     */
    public static final int tag_accessibility_actions = 2131231791;

    public static final int tag_accessibility_clickable_spans = 2131231792;

    public static final int tag_accessibility_heading = 2131231793;

    public static final int tag_accessibility_pane_title = 2131231794;

    public static final int tag_screen_reader_focusable = 2131231795;

    public static final int tag_transition_group = 2131231796;

    public static final int tag_unhandled_key_event_manager = 2131231797;

    public static final int tag_unhandled_key_listeners = 2131231798;

    /**
     * text (2131231799) and text2 (2131231800) are adjacent, and no text1 exists in this class.
     * textCenter, textPassword and the rest follow from 2131231801.
     */
    public static final int text = 2131231799;

    public static final int text2 = 2131231800;

    public static final int textCenter = 2131231801;

    public static final int textPassword = 2131231802;

    public static final int textSpacerNoButtons = 2131231803;

    public static final int textSpacerNoTitle = 2131231804;

    public static final int textStart = 2131231805;

    public static final int text_input_password_toggle = 2131231806;

    public static final int text_view_crop = 2131231807;

    public static final int text_view_rotate = 2131231808;

    public static final int text_view_scale = 2131231809;

    public static final int textinput_counter = 2131231810;

    public static final int textinput_error = 2131231811;

    public static final int textinput_helper_text = 2131231812;

    public static final int time = 2131231813;

    /**
     * title is 2131231814. tvTitle (2131232323), toolbar_title (2131231823) and tv_title
     * (2131232387) are distinct, and tvTitle sits 64 below tv_title because the tv names with a
     * capital letter all precede the tv_ names.
     */
    public static final int title = 2131231814;

    public static final int titleDividerNoCustom = 2131231815;

    public static final int titleView = 2131231816;

    public static final int title_template = 2131231817;

    /**
     * toolbar (2131231818) comes before toolbarAndStatus, toolbarRead, toolbarRoot and toolbarShop
     * (2131231819 to 2131231822), and toolbar_title follows at 2131231823.
     */
    public static final int toolbar = 2131231818;

    public static final int toolbarAndStatus = 2131231819;

    public static final int toolbarRead = 2131231820;

    public static final int toolbarRoot = 2131231821;

    public static final int toolbarShop = 2131231822;

    public static final int toolbar_title = 2131231823;

    public static final int top = 2131231824;

    public static final int topPanel = 2131231825;

    public static final int touch_outside = 2131231826;

    /**
     * The five transition_ names take 2131231827 to 2131231831; transition_scene_layoutid_cache
     * precedes transition_transform because 's' ranks below 't'.
     */
    public static final int transition_current_scene = 2131231827;

    public static final int transition_layout_save = 2131231828;

    public static final int transition_position = 2131231829;

    public static final int transition_scene_layoutid_cache = 2131231830;

    public static final int transition_transform = 2131231831;

    /**
     * Names starting with tv followed by a capital letter begin here at 2131231832 and run to
     * tvZanNum at 2131232375, 544 values. The tv_ names, tvreplyContent and tvreplyTime follow,
     * ending at 2131232389.
     */
    public static final int tvAct = 2131231832;

    public static final int tvActTitle = 2131231833;

    public static final int tvAction1 = 2131231834;

    /**
     * tvAction1 (2131231834) is followed by tvAction1Count and tvAction1Unread, so tvAction2Unread
     * lands at 2131231837; no tvAction2 exists in this class.
     */
    public static final int tvAction1Count = 2131231835;

    public static final int tvAction1Unread = 2131231836;

    public static final int tvAction2Unread = 2131231837;

    public static final int tvActionOperate = 2131231838;

    public static final int tvActions = 2131231839;

    public static final int tvActualCharge = 2131231840;

    public static final int tvAddBeans = 2131231841;

    public static final int tvAddCalendar = 2131231842;

    public static final int tvAddress = 2131231843;

    public static final int tvAdjust = 2131231844;

    public static final int tvAgreement = 2131231845;

    public static final int tvAgreementTag = 2131231846;

    public static final int tvAllFirstLevel = 2131231847;

    public static final int tvAllRead = 2131231848;

    public static final int tvAllSecondLevel = 2131231849;

    public static final int tvAnimal = 2131231850;

    public static final int tvAnimalTitle = 2131231851;

    public static final int tvAttention = 2131231852;

    public static final int tvAttentionNum = 2131231853;

    public static final int tvAttentionState = 2131231854;

    public static final int tvAuthor = 2131231855;

    public static final int tvAuthorBottom = 2131231856;

    public static final int tvBalance = 2131231857;

    public static final int tvBalanceHint = 2131231858;

    public static final int tvBalanceTag = 2131231859;

    public static final int tvBean = 2131231860;

    public static final int tvBeanDouble = 2131231861;

    public static final int tvBeanTitle = 2131231862;

    public static final int tvBeanUnread = 2131231863;

    public static final int tvBeans = 2131231864;

    public static final int tvBeansTitle = 2131231865;

    public static final int tvBeansValue = 2131231866;

    public static final int tvBottomTips = 2131231867;

    public static final int tvBrief = 2131231868;

    public static final int tvBuy = 2131231869;

    public static final int tvBuyCount = 2131231870;

    public static final int tvCanGiveNum = 2131231871;

    public static final int tvCancel = 2131231872;

    public static final int tvCancelShare = 2131231873;

    public static final int tvCard1ExampleTip = 2131231874;

    public static final int tvCard1Tip = 2131231875;

    public static final int tvCard2ExampleTip = 2131231876;

    public static final int tvCard2Tip = 2131231877;

    public static final int tvCardDiscount = 2131231878;

    public static final int tvCardDiscountTitle = 2131231879;

    public static final int tvCardNum = 2131231880;

    public static final int tvCardTag = 2131231881;

    public static final int tvCardTag2 = 2131231882;

    public static final int tvCartBean = 2131231883;

    public static final int tvCartCount = 2131231884;

    public static final int tvCartPrice = 2131231885;

    public static final int tvCartSelectAll = 2131231886;

    public static final int tvCartSubmit = 2131231887;

    public static final int tvCategory = 2131231888;

    public static final int tvCheckReason = 2131231889;

    public static final int tvChooseCity = 2131231890;

    public static final int tvChooseCityTitle = 2131231891;

    public static final int tvChooseImage = 2131231892;

    public static final int tvChooseSort = 2131231893;

    public static final int tvChooseState = 2131231894;

    public static final int tvChooseTitle = 2131231895;

    public static final int tvChooseType = 2131231896;

    public static final int tvChooseVideo = 2131231897;

    public static final int tvCity = 2131231898;

    public static final int tvClearChoose = 2131231899;

    public static final int tvCode = 2131231900;

    public static final int tvCodeTitle = 2131231901;

    public static final int tvCoffee = 2131231902;

    public static final int tvCoffeeBean = 2131231903;

    public static final int tvCoffeeBeanTitle = 2131231904;

    public static final int tvCoffeeBeans = 2131231905;

    public static final int tvCoffeeBeansTitle = 2131231906;

    public static final int tvCoffeeNum = 2131231907;

    public static final int tvCoffeeTicket = 2131231908;

    public static final int tvCoffeeTitle = 2131231909;

    public static final int tvCoffeeUse = 2131231910;

    public static final int tvCoffeeUseTitle = 2131231911;

    public static final int tvCollect = 2131231912;

    public static final int tvCollectNum = 2131231913;

    public static final int tvComment = 2131231914;

    public static final int tvCommentNum = 2131231915;

    public static final int tvCommit = 2131231916;

    public static final int tvConfirm = 2131231917;

    public static final int tvConsumeBeanNum = 2131231918;

    public static final int tvConsumeBeanTitle = 2131231919;

    public static final int tvConsumeCoffeeBean = 2131231920;

    public static final int tvContactTitle = 2131231921;

    public static final int tvContent = 2131231922;

    public static final int tvContent1 = 2131231923;

    public static final int tvContentNum = 2131231924;

    public static final int tvContentTitle = 2131231925;

    public static final int tvCopyCode = 2131231926;

    public static final int tvCopyRight = 2131231927;

    public static final int tvCostShow = 2131231928;

    public static final int tvCostShowTitle = 2131231929;

    public static final int tvCount = 2131231930;

    public static final int tvCount2 = 2131231931;

    public static final int tvCoupon = 2131231932;

    /**
     * The seven tvCouponCoffee names take 2131231933 to 2131231939. The tvCouponTicket names
     * follow from 2131231942, with Tips in place of Price and no Count, so matching fields are not
     * a fixed distance apart: Desc is 2131231934 against 2131231942, 8 apart, while Time is
     * 2131231937 against 2131231944, 7 apart.
     */
    public static final int tvCouponCoffeeCount = 2131231933;

    public static final int tvCouponCoffeeDesc = 2131231934;

    public static final int tvCouponCoffeeName = 2131231935;

    public static final int tvCouponCoffeePrice = 2131231936;

    public static final int tvCouponCoffeeTime = 2131231937;

    public static final int tvCouponCoffeeType = 2131231938;

    public static final int tvCouponCoffeeValue = 2131231939;

    public static final int tvCouponCondition = 2131231940;

    public static final int tvCouponTicket = 2131231941;

    public static final int tvCouponTicketDesc = 2131231942;

    public static final int tvCouponTicketName = 2131231943;

    public static final int tvCouponTicketTime = 2131231944;

    public static final int tvCouponTicketTips = 2131231945;

    public static final int tvCouponTicketType = 2131231946;

    public static final int tvCouponTicketValue = 2131231947;

    public static final int tvCouponTitle = 2131231948;

    public static final int tvCurrentDonateTotal = 2131231949;

    public static final int tvCurrentLevel = 2131231950;

    public static final int tvCurrentLevelNum = 2131231951;

    public static final int tvCurrentName = 2131231952;

    public static final int tvCurrentStore = 2131231953;

    public static final int tvCurrentTitle = 2131231954;

    public static final int tvDate = 2131231955;

    public static final int tvDateTitle = 2131231956;

    public static final int tvDays = 2131231957;

    public static final int tvDelete = 2131231958;

    public static final int tvDesc = 2131231959;

    public static final int tvDetail = 2131231960;

    public static final int tvDialogMultiDesc = 2131231961;

    public static final int tvDistance = 2131231962;

    public static final int tvDistributeNum = 2131231963;

    public static final int tvDistrict = 2131231964;

    public static final int tvDistrictTitle = 2131231965;

    public static final int tvDonate = 2131231966;

    public static final int tvDonateBeans = 2131231967;

    public static final int tvDonateProgress = 2131231968;

    public static final int tvDonateRank = 2131231969;

    public static final int tvDonateTime = 2131231970;

    public static final int tvDonateTitle = 2131231971;

    public static final int tvDownTime = 2131231972;

    public static final int tvDuration = 2131231973;

    public static final int tvDynamic = 2131231974;

    public static final int tvDynamicContent = 2131231975;

    public static final int tvEdit = 2131231976;

    public static final int tvEditBirthday = 2131231977;

    public static final int tvEditCity = 2131231978;

    public static final int tvEditName = 2131231979;

    public static final int tvEditPayPwd = 2131231980;

    public static final int tvEditPhone = 2131231981;

    public static final int tvEditPwd = 2131231982;

    public static final int tvEditSignature = 2131231983;

    public static final int tvEmpty = 2131231984;

    public static final int tvExchange = 2131231985;

    public static final int tvExchangeCount = 2131231986;

    public static final int tvExchangeFeeTitle = 2131231987;

    public static final int tvExchangeNum = 2131231988;

    public static final int tvExchangeTitle = 2131231989;

    public static final int tvExpand = 2131231990;

    public static final int tvExplain = 2131231991;

    /**
     * tvExpressInfo (2131231992) and tvExpressInfoChild (2131231993) sit near the start of the
     * tvExpress names, and tvExpressUrl (2131232001) ends them. tvExpressNo is 2131231995, while
     * btExpressNoCopy is 2131230867.
     */
    public static final int tvExpressInfo = 2131231992;

    public static final int tvExpressInfoChild = 2131231993;

    public static final int tvExpressName = 2131231994;

    public static final int tvExpressNo = 2131231995;

    public static final int tvExpressPhone = 2131231996;

    public static final int tvExpressTag1 = 2131231997;

    public static final int tvExpressTag2 = 2131231998;

    public static final int tvExpressTag3 = 2131231999;

    public static final int tvExpressTitle = 2131232000;

    public static final int tvExpressUrl = 2131232001;

    public static final int tvFAQContent = 2131232002;

    public static final int tvFAQTag = 2131232003;

    public static final int tvFAQTitle = 2131232004;

    public static final int tvFans = 2131232005;

    public static final int tvFansNum = 2131232006;

    public static final int tvFee = 2131232007;

    public static final int tvFeePic = 2131232008;

    public static final int tvFeePicTitle = 2131232009;

    public static final int tvFeedbackTypeName = 2131232010;

    public static final int tvFirstBean = 2131232011;

    public static final int tvFirstItem = 2131232012;

    public static final int tvFirstName = 2131232013;

    public static final int tvFocus = 2131232014;

    public static final int tvFullName = 2131232015;

    public static final int tvFundTitle = 2131232016;

    public static final int tvGetBeanNum = 2131232017;

    public static final int tvGetBeanTitle = 2131232018;

    public static final int tvGiveNum = 2131232019;

    public static final int tvGiveNumTitle = 2131232020;

    public static final int tvGivePersonTitle = 2131232021;

    public static final int tvGiveTitle = 2131232022;

    public static final int tvGoodsCount = 2131232023;

    public static final int tvGoodsName = 2131232024;

    public static final int tvGoodsNumTitle = 2131232025;

    public static final int tvGoodsTitle = 2131232026;

    public static final int tvGotNum = 2131232027;

    public static final int tvGrowth = 2131232028;

    public static final int tvHasChoose = 2131232029;

    public static final int tvHasGot = 2131232030;

    public static final int tvHeadTag = 2131232031;

    public static final int tvHint = 2131232032;

    public static final int tvHintContent2 = 2131232033;

    public static final int tvHot = 2131232034;

    public static final int tvImageHint = 2131232035;

    public static final int tvImageNum = 2131232036;

    public static final int tvImageTitle = 2131232037;

    public static final int tvIntroduce = 2131232038;

    public static final int tvIntroduceTitle = 2131232039;

    public static final int tvInviteBean = 2131232040;

    public static final int tvInviteBeanTag = 2131232041;

    public static final int tvInviteCode = 2131232042;

    public static final int tvInviteCodeHasUse = 2131232043;

    public static final int tvInviteCount = 2131232044;

    public static final int tvInviteCountTag = 2131232045;

    public static final int tvInviteName = 2131232046;

    public static final int tvInviteTag = 2131232047;

    public static final int tvItem = 2131232048;

    public static final int tvItemCity = 2131232049;

    public static final int tvItemName = 2131232050;

    public static final int tvKeepLevel = 2131232051;

    public static final int tvKnow = 2131232052;

    public static final int tvLeftAction1 = 2131232053;

    public static final int tvLeftTitle = 2131232054;

    public static final int tvLetter = 2131232055;

    public static final int tvLevel = 2131232056;

    public static final int tvLevelFrom = 2131232057;

    public static final int tvLevelLast = 2131232058;

    public static final int tvLevelTo = 2131232059;

    public static final int tvLike = 2131232060;

    public static final int tvLink = 2131232061;

    public static final int tvListNum = 2131232062;

    public static final int tvLiveHint = 2131232063;

    public static final int tvLiveHot = 2131232064;

    public static final int tvLiveTitle = 2131232065;

    public static final int tvLiving = 2131232066;

    public static final int tvLocate = 2131232067;

    public static final int tvLocateCity = 2131232068;

    public static final int tvLocateCityTitle = 2131232069;

    public static final int tvLocation = 2131232070;

    public static final int tvLogin = 2131232071;

    public static final int tvLoginPwd = 2131232072;

    public static final int tvLoginPwdDesc = 2131232073;

    public static final int tvLookNum = 2131232074;

    public static final int tvMainOperate = 2131232075;

    public static final int tvMaxHint = 2131232076;

    public static final int tvMedalCount = 2131232077;

    public static final int tvMedalLock = 2131232078;

    public static final int tvMedalName = 2131232079;

    public static final int tvMessageNum = 2131232080;

    public static final int tvMetalName = 2131232081;

    public static final int tvMetalNeedNum = 2131232082;

    public static final int tvMiddleUserName = 2131232083;

    public static final int tvMineBean = 2131232084;

    public static final int tvMineBeanDetail = 2131232085;

    public static final int tvMineBeanTag = 2131232086;

    public static final int tvMobile = 2131232087;

    public static final int tvMsgSplit = 2131232088;

    public static final int tvMsgTime = 2131232089;

    public static final int tvMsgTitle = 2131232090;

    public static final int tvMyDonate = 2131232091;

    public static final int tvMyDonateDisc = 2131232092;

    public static final int tvMyDynamicTitle = 2131232093;

    public static final int tvMyMetal = 2131232094;

    public static final int tvMyOrder = 2131232095;

    /**
     * tvName (2131232096) is followed by tvNameFun1 to tvNameFun3 and then tvNameFunDesc1 to
     * tvNameFunDesc3, because '3' ranks below 'D'. The Desc names are not interleaved, so
     * tvNameFunDesc1 (2131232100) is three above tvNameFun1 (2131232097).
     */
    public static final int tvName = 2131232096;

    public static final int tvNameFun1 = 2131232097;

    public static final int tvNameFun2 = 2131232098;

    public static final int tvNameFun3 = 2131232099;

    public static final int tvNameFunDesc1 = 2131232100;

    public static final int tvNameFunDesc2 = 2131232101;

    public static final int tvNameFunDesc3 = 2131232102;

    public static final int tvNameType = 2131232103;

    public static final int tvNameUp = 2131232104;

    public static final int tvNewVersionName = 2131232105;

    public static final int tvNewsContent = 2131232106;

    public static final int tvNewsNum = 2131232107;

    public static final int tvNewsSuffix = 2131232108;

    public static final int tvNewsTime = 2131232109;

    public static final int tvNewsTitle = 2131232110;

    public static final int tvNextLevel = 2131232111;

    public static final int tvNextLevelNum = 2131232112;

    public static final int tvNgoDesc = 2131232113;

    public static final int tvNgoName = 2131232114;

    public static final int tvNgoStatus = 2131232115;

    public static final int tvNgoTag = 2131232116;

    public static final int tvNgoTag2 = 2131232117;

    public static final int tvNgoTip = 2131232118;

    public static final int tvNgoTip1 = 2131232119;

    public static final int tvNickName = 2131232120;

    public static final int tvNotLogin = 2131232121;

    public static final int tvNotUse = 2131232122;

    public static final int tvNotice = 2131232123;

    public static final int tvNotification = 2131232124;

    public static final int tvNum = 2131232125;

    public static final int tvOnTop = 2131232126;

    public static final int tvOperate = 2131232127;

    public static final int tvOrderBean = 2131232128;

    public static final int tvOrderCloseTime = 2131232129;

    public static final int tvOrderCount = 2131232130;

    public static final int tvOrderCountNotShowBtn = 2131232131;

    public static final int tvOrderNo = 2131232132;

    public static final int tvOrderNoDesc = 2131232133;

    public static final int tvOrderPayType = 2131232134;

    public static final int tvOrderPayTypeDesc = 2131232135;

    public static final int tvOrderPrice = 2131232136;

    public static final int tvOrderPriceDesc = 2131232137;

    public static final int tvOrderPriceNotShowBtn = 2131232138;

    public static final int tvOrderStatus = 2131232139;

    public static final int tvOrderStatusShow = 2131232140;

    public static final int tvOrderSubmit = 2131232141;

    public static final int tvOrderTime = 2131232142;

    public static final int tvOrderTimeDesc = 2131232143;

    public static final int tvOrderType = 2131232144;

    public static final int tvOrgAddress = 2131232145;

    public static final int tvOrgBeansCount = 2131232146;

    public static final int tvOrgBeansCountTitle = 2131232147;

    public static final int tvOrgCardTag = 2131232148;

    public static final int tvOrgCoffeeCount = 2131232149;

    public static final int tvOrgCoffeeCountTitle = 2131232150;

    public static final int tvOrgCount = 2131232151;

    public static final int tvOrgHome = 2131232152;

    public static final int tvOrgMetalNum = 2131232153;

    /**
     * tvOrgMoney1, tvOrgMoney1Title, tvOrgMoney2, tvOrgMoney2Title, tvOrgMoney3 and
     * tvOrgMoney3Title interleave from 2131232154 to 2131232159. Each Title name is one above its
     * amount, and each amount is two above the previous one: tvOrgMoney3 is 2131232154 + 2 × 2 =
     * 2131232158.
     */
    public static final int tvOrgMoney1 = 2131232154;

    public static final int tvOrgMoney1Title = 2131232155;

    public static final int tvOrgMoney2 = 2131232156;

    public static final int tvOrgMoney2Title = 2131232157;

    public static final int tvOrgMoney3 = 2131232158;

    public static final int tvOrgMoney3Title = 2131232159;

    public static final int tvOrgName = 2131232160;

    public static final int tvOrgTitle = 2131232161;

    public static final int tvOrgUserCount = 2131232162;

    public static final int tvOrgUserTitle = 2131232163;

    public static final int tvOrganizer = 2131232164;

    public static final int tvOrganizerTitle = 2131232165;

    public static final int tvOtherTitle = 2131232166;

    public static final int tvPackagePrice = 2131232167;

    public static final int tvPackagePriceTitle = 2131232168;

    /**
     * tvPay (2131232169) is followed by tvPayAli, tvPayBalance and the rest, up to tvPayWx at
     * 2131232179. tvPayPrice (2131232176) and tvOrderPrice (2131232136) are separate fields.
     */
    public static final int tvPay = 2131232169;

    public static final int tvPayAli = 2131232170;

    public static final int tvPayBalance = 2131232171;

    public static final int tvPayBalanceAdd = 2131232172;

    public static final int tvPayBalanceDesc = 2131232173;

    public static final int tvPayPasswordTip = 2131232174;

    public static final int tvPayPasswordTitle = 2131232175;

    public static final int tvPayPrice = 2131232176;

    public static final int tvPayTag = 2131232177;

    public static final int tvPayTitle = 2131232178;

    public static final int tvPayWx = 2131232179;

    public static final int tvPeriod = 2131232180;

    public static final int tvPeriodTitle = 2131232181;

    public static final int tvPersonDesc = 2131232182;

    public static final int tvPersonStatus = 2131232183;

    public static final int tvPersonTag = 2131232184;

    public static final int tvPhone = 2131232185;

    public static final int tvPicTag = 2131232186;

    public static final int tvPlayTime = 2131232187;

    public static final int tvPrice = 2131232188;

    public static final int tvPrivacy = 2131232189;

    public static final int tvPrivacyAgreement = 2131232190;

    public static final int tvPrivilege = 2131232191;

    public static final int tvPrivilegeDesc = 2131232192;

    public static final int tvProductCount = 2131232193;

    public static final int tvProductCountView = 2131232194;

    public static final int tvProductDetail = 2131232195;

    public static final int tvProductName = 2131232196;

    public static final int tvProductPrice = 2131232197;

    public static final int tvProductSize = 2131232198;

    public static final int tvProductTotal = 2131232199;

    public static final int tvProgress = 2131232200;

    public static final int tvPublicFund = 2131232201;

    public static final int tvPublicFundTitle = 2131232202;

    public static final int tvPublish = 2131232203;

    public static final int tvPublishContent = 2131232204;

    public static final int tvPublishTime = 2131232205;

    public static final int tvQRName = 2131232206;

    public static final int tvQu = 2131232207;

    public static final int tvRank = 2131232208;

    public static final int tvReadNum = 2131232209;

    public static final int tvReceiveCoffeeBeans = 2131232210;

    public static final int tvRechargeTag = 2131232211;

    public static final int tvRecordCount = 2131232212;

    public static final int tvRecordTime = 2131232213;

    public static final int tvRecordTitle = 2131232214;

    /**
     * From tvRefund at 2131232215 to tvRefundTitle at 2131232252 run 38 names. Several detail
     * names pair with a Tag form that sorts directly after them, so tvRefundBalance is 2131232216
     * and tvRefundBalanceTag is 2131232217.
     */
    public static final int tvRefund = 2131232215;

    public static final int tvRefundBalance = 2131232216;

    public static final int tvRefundBalanceTag = 2131232217;

    public static final int tvRefundBeanTag = 2131232218;

    public static final int tvRefundCode = 2131232219;

    public static final int tvRefundCodeTitle = 2131232220;

    public static final int tvRefundContent = 2131232221;

    public static final int tvRefundContentTag = 2131232222;

    public static final int tvRefundDesc = 2131232223;

    public static final int tvRefundDescTag = 2131232224;

    public static final int tvRefundFailDesc = 2131232225;

    public static final int tvRefundFailDescTag = 2131232226;

    public static final int tvRefundFailReason = 2131232227;

    public static final int tvRefundFailReasonTag = 2131232228;

    public static final int tvRefundGoods = 2131232229;

    public static final int tvRefundGoodsTitle = 2131232230;

    public static final int tvRefundMobile = 2131232231;

    public static final int tvRefundMobileTag = 2131232232;

    public static final int tvRefundMoneyTag = 2131232233;

    public static final int tvRefundPicsTag = 2131232234;

    public static final int tvRefundReason = 2131232235;

    public static final int tvRefundReasonTag = 2131232236;

    public static final int tvRefundSendAddress = 2131232237;

    public static final int tvRefundSendCityCode = 2131232238;

    public static final int tvRefundSendMobile = 2131232239;

    public static final int tvRefundSendName = 2131232240;

    public static final int tvRefundSendTip = 2131232241;

    public static final int tvRefundStatus = 2131232242;

    public static final int tvRefundSuccessBalance = 2131232243;

    public static final int tvRefundSuccessBalanceTag = 2131232244;

    public static final int tvRefundSuccessHistory = 2131232245;

    public static final int tvRefundSuccessHistoryTag = 2131232246;

    public static final int tvRefundTime = 2131232247;

    public static final int tvRefundTimeStart = 2131232248;

    public static final int tvRefundTimeTag = 2131232249;

    public static final int tvRefundTip = 2131232250;

    public static final int tvRefundTipsTag = 2131232251;

    public static final int tvRefundTitle = 2131232252;

    public static final int tvRefuseReason = 2131232253;

    public static final int tvRefuseReasonTitle = 2131232254;

    public static final int tvRegister = 2131232255;

    public static final int tvRemain = 2131232256;

    public static final int tvRemainPayTime = 2131232257;

    public static final int tvRemainTitle = 2131232258;

    public static final int tvReply = 2131232259;

    public static final int tvReplyAuthor = 2131232260;

    public static final int tvReportOther = 2131232261;

    public static final int tvReportTitle = 2131232262;

    public static final int tvRichpushTitle = 2131232263;

    public static final int tvRightDel = 2131232264;

    public static final int tvSaveDraft = 2131232265;

    public static final int tvSaveImg = 2131232266;

    /**
     * tvScene and tvSceneTitle take 2131232267 and 2131232268, and lineScene and lineScene1 take
     * 2131231542 and 2131231543. In both pairs the base name comes first, because it is a prefix
     * of the other.
     */
    public static final int tvScene = 2131232267;

    public static final int tvSceneTitle = 2131232268;

    public static final int tvSearchHistory = 2131232269;

    public static final int tvSearchHistoryTag = 2131232270;

    public static final int tvSecondBean = 2131232271;

    public static final int tvSecondItem = 2131232272;

    public static final int tvSecondName = 2131232273;

    public static final int tvSecondOperate = 2131232274;

    public static final int tvSelectNum = 2131232275;

    public static final int tvSelectTab = 2131232276;

    public static final int tvSend = 2131232277;

    public static final int tvSendContent = 2131232278;

    public static final int tvSendPrice = 2131232279;

    public static final int tvSendPriceTitle = 2131232280;

    public static final int tvSendTime = 2131232281;

    public static final int tvShare = 2131232282;

    public static final int tvShareSmallTitle = 2131232283;

    public static final int tvShareTitle = 2131232284;

    public static final int tvSheng = 2131232285;

    public static final int tvShi = 2131232286;

    public static final int tvShopBean = 2131232287;

    public static final int tvShopCount = 2131232288;

    public static final int tvShopDesc = 2131232289;

    public static final int tvShopName = 2131232290;

    public static final int tvShopPrice = 2131232291;

    public static final int tvSideTitle = 2131232292;

    public static final int tvSignDays = 2131232293;

    public static final int tvSignIn = 2131232294;

    public static final int tvSkip = 2131232295;

    public static final int tvSmallTitle = 2131232296;

    public static final int tvSpecialMetalNum = 2131232297;

    public static final int tvSpecialTitle = 2131232298;

    public static final int tvState = 2131232299;

    /**
     * tvStickyDate and tvStickyLetter take 2131232300 and 2131232301. stickyHeader, which lacks
     * the prefix, has 2131231773.
     */
    public static final int tvStickyDate = 2131232300;

    public static final int tvStickyLetter = 2131232301;

    public static final int tvStoreName = 2131232302;

    public static final int tvStoreTitle = 2131232303;

    public static final int tvSystem = 2131232304;

    public static final int tvTag = 2131232305;

    public static final int tvThirdBean = 2131232306;

    public static final int tvThirdItem = 2131232307;

    public static final int tvThirdName = 2131232308;

    public static final int tvTicketAgreement = 2131232309;

    public static final int tvTicketBuyPrice = 2131232310;

    public static final int tvTicketCount = 2131232311;

    public static final int tvTicketCountTotal = 2131232312;

    public static final int tvTicketDesc = 2131232313;

    public static final int tvTicketStatus = 2131232314;

    public static final int tvTicketTitle = 2131232315;

    public static final int tvTicketValue = 2131232316;

    public static final int tvTime = 2131232317;

    public static final int tvTimeTitle = 2131232318;

    public static final int tvTimeTop = 2131232319;

    public static final int tvTips = 2131232320;

    public static final int tvTipsContent = 2131232321;

    public static final int tvTipsTitle = 2131232322;

    /**
     * tvTitle (2131232323) precedes tvTitle1, tvTitle2, tvTitleTag and tvTitleUp at 2131232324 to
     * 2131232327. The digit forms come before Tag and Up because digits rank below uppercase
     * letters.
     */
    public static final int tvTitle = 2131232323;

    public static final int tvTitle1 = 2131232324;

    public static final int tvTitle2 = 2131232325;

    public static final int tvTitleTag = 2131232326;

    public static final int tvTitleUp = 2131232327;

    public static final int tvToApply = 2131232328;

    public static final int tvToKeepNum = 2131232329;

    public static final int tvToKeepTitle = 2131232330;

    public static final int tvToNextLevel = 2131232331;

    public static final int tvToNextLevelFullLevel = 2131232332;

    public static final int tvToNextLevelMiddle = 2131232333;

    public static final int tvToNextMiddleTime = 2131232334;

    public static final int tvToNextTime = 2131232335;

    public static final int tvToNextTimeFullLevel = 2131232336;

    public static final int tvToRecharge = 2131232337;

    public static final int tvToShare = 2131232338;

    public static final int tvTop = 2131232339;

    /**
     * tvTop (2131232339), tvTopN (2131232340) and tvTotalBean (2131232341) follow tvToShare
     * (2131232338), because 'S' ranks below 'p' and 'p' ranks below 't'.
     */
    public static final int tvTopN = 2131232340;

    public static final int tvTotalBean = 2131232341;

    public static final int tvTotalBeanNum = 2131232342;

    public static final int tvTotalBeanTitle = 2131232343;

    public static final int tvTotalCount = 2131232344;

    public static final int tvTotalCountTitle = 2131232345;

    public static final int tvTotalPrice = 2131232346;

    public static final int tvTotalPriceTitle = 2131232347;

    public static final int tvTotalTime = 2131232348;

    public static final int tvTransferBean = 2131232349;

    public static final int tvTransferBeanTag = 2131232350;

    public static final int tvTransferCount = 2131232351;

    public static final int tvTransferCountTag = 2131232352;

    public static final int tvTransferTip = 2131232353;

    public static final int tvType = 2131232354;

    public static final int tvTypeTag = 2131232355;

    public static final int tvTypeTitle = 2131232356;

    public static final int tvTypes = 2131232357;

    public static final int tvUnread = 2131232358;

    public static final int tvUnreadAct = 2131232359;

    public static final int tvUnreadDynamic = 2131232360;

    public static final int tvUnreadMetal = 2131232361;

    public static final int tvUnreadNotification = 2131232362;

    public static final int tvUnreadSystem = 2131232363;

    public static final int tvUpdate = 2131232364;

    public static final int tvUpdateVersionName = 2131232365;

    public static final int tvUpgradeLevel = 2131232366;

    public static final int tvUpgradeMetalNum = 2131232367;

    public static final int tvUpgradeTitle = 2131232368;

    public static final int tvUserAddress = 2131232369;

    public static final int tvUserName = 2131232370;

    public static final int tvUserPhone = 2131232371;

    public static final int tvWelcomeContent = 2131232372;

    public static final int tvWelcomeTitle = 2131232373;

    /**
     * tvZan and tvZanNum take 2131232374 and 2131232375 and close the capital-letter tv run. ivZan
     * is 2131231433, so the same word after a different prefix lands 941 lower.
     */
    public static final int tvZan = 2131232374;

    public static final int tvZanNum = 2131232375;

    /**
     * tv_confirm (2131232376), tvConfirm (2131231917), btn_confirm (2131230921), iv_confirm
     * (2131231438) and viewConfirm (2131232427) are five separate fields spread across the whole
     * range.
     */
    public static final int tv_confirm = 2131232376;

    public static final int tv_description = 2131232377;

    public static final int tv_folder_name = 2131232378;

    public static final int tv_folder_size = 2131232379;

    public static final int tv_indicator = 2131232380;

    public static final int tv_preview = 2131232381;

    public static final int tv_prompt = 2131232382;

    public static final int tv_select = 2131232383;

    public static final int tv_size = 2131232384;

    public static final int tv_test = 2131232385;

    public static final int tv_time = 2131232386;

    public static final int tv_title = 2131232387;

    /**
     * tvreplyContent and tvreplyTime, with a lowercase r, take 2131232388 and 2131232389 after
     * every tv_ name. They are apart from tvReply (2131232259) and tvReplyAuthor (2131232260).
     */
    public static final int tvreplyContent = 2131232388;

    public static final int tvreplyTime = 2131232389;

    public static final int ucrop = 2131232390;

    public static final int ucrop_frame = 2131232391;

    public static final int ucrop_photobox = 2131232392;

    public static final int umeng_back = 2131232393;

    public static final int umeng_del = 2131232394;

    public static final int umeng_image_edge = 2131232395;

    public static final int umeng_share_btn = 2131232396;

    public static final int umeng_share_icon = 2131232397;

    public static final int umeng_socialize_follow = 2131232398;

    public static final int umeng_socialize_follow_check = 2131232399;

    public static final int umeng_socialize_share_bottom_area = 2131232400;

    public static final int umeng_socialize_share_edittext = 2131232401;

    public static final int umeng_socialize_share_titlebar = 2131232402;

    public static final int umeng_socialize_share_word_num = 2131232403;

    public static final int umeng_socialize_titlebar = 2131232404;

    public static final int umeng_title = 2131232405;

    public static final int umeng_web_title = 2131232406;

    /**
     * unchecked (2131232407), uniform (2131232408) and unlabeled (2131232409) sit together because
     * they share the un prefix, while checked and labeled are far earlier; labeled is 2131231446.
     */
    public static final int unchecked = 2131232407;

    public static final int uniform = 2131232408;

    public static final int unlabeled = 2131232409;

    public static final int up = 2131232410;

    public static final int upush_notification1 = 2131232411;

    public static final int upush_notification2 = 2131232412;

    public static final int useLogo = 2131232413;

    /**
     * vLine (2131232414) precedes verificationCodeView because 'L' ranks below 'e'. viewLine
     * (2131232432) and line (2131231510) are separate fields.
     */
    public static final int vLine = 2131232414;

    public static final int verificationCodeView = 2131232415;

    public static final int videoContainer = 2131232416;

    public static final int video_textureview = 2131232417;

    /**
     * view (2131232418) starts a run that reaches viewUnread at 2131232443. view_offset_helper and
     * view_overlay come next at 2131232444 and 2131232445, and viewpager closes the run at
     * 2131232446 because '_' ranks below 'p'.
     */
    public static final int view = 2131232418;

    public static final int viewAddReduce = 2131232419;

    public static final int viewAgreement = 2131232420;

    public static final int viewBg = 2131232421;

    public static final int viewBgAgreement = 2131232422;

    public static final int viewBottom = 2131232423;

    public static final int viewBottomBg = 2131232424;

    public static final int viewClick = 2131232425;

    public static final int viewCode = 2131232426;

    public static final int viewConfirm = 2131232427;

    public static final int viewDividerBuy = 2131232428;

    public static final int viewDividerGive = 2131232429;

    public static final int viewDownTime = 2131232430;

    public static final int viewLevelText = 2131232431;

    public static final int viewLine = 2131232432;

    public static final int viewMask = 2131232433;

    public static final int viewNotShowButton = 2131232434;

    public static final int viewOrgBg = 2131232435;

    public static final int viewOrgForeBg = 2131232436;

    public static final int viewPager = 2131232437;

    public static final int viewShadow = 2131232438;

    public static final int viewShowButton = 2131232439;

    public static final int viewStub = 2131232440;

    public static final int viewTop = 2131232441;

    public static final int viewTopBg = 2131232442;

    public static final int viewUnread = 2131232443;

    public static final int view_offset_helper = 2131232444;

    public static final int view_overlay = 2131232445;

    public static final int viewpager = 2131232446;

    public static final int visible = 2131232447;

    /**
     * The nine vp names followed by a capital letter take 2131232448 to 2131232456, from vpContent
     * to vpTransfer, and vp_image follows at 2131232457.
     */
    public static final int vpContent = 2131232448;

    public static final int vpDynamic = 2131232449;

    public static final int vpOrg = 2131232450;

    public static final int vpPager = 2131232451;

    public static final int vpPaper = 2131232452;

    public static final int vpRefundList = 2131232453;

    public static final int vpShop = 2131232454;

    public static final int vpTicket = 2131232455;

    public static final int vpTransfer = 2131232456;

    public static final int vp_image = 2131232457;

    public static final int waveView = 2131232458;

    /**
     * web (2131232459) precedes webContent, webPage, webPaper, webProduct and webView (2131232460
     * to 2131232464). fullWebView at 2131231050 and wvPopwin at 2131232473 are placed by their own
     * first letters.
     */
    public static final int web = 2131232459;

    public static final int webContent = 2131232460;

    public static final int webPage = 2131232461;

    public static final int webPaper = 2131232462;

    public static final int webProduct = 2131232463;

    public static final int webView = 2131232464;

    public static final int withText = 2131232465;

    /**
     * wrap, wrap_content and wrap_reverse take 2131232466 to 2131232468, and the four wrapper_
     * names take 2131232469 to 2131232472, because '_' ranks below 'p'. nowrap sits at 2131231597.
     */
    public static final int wrap = 2131232466;

    public static final int wrap_content = 2131232467;

    public static final int wrap_reverse = 2131232468;

    public static final int wrapper_controls = 2131232469;

    public static final int wrapper_reset_rotate = 2131232470;

    public static final int wrapper_rotate_by_angle = 2131232471;

    public static final int wrapper_states = 2131232472;

    public static final int wvPopwin = 2131232473;

    /**
     * year is the second-largest value. month and day, at 2131231575 and 2131230963, are smaller
     * only because of their letters.
     */
    public static final int year = 2131232474;

    /**
     * The largest value, at position 1755. It lies 16251172 below Integer.MAX_VALUE (2147483647),
     * so every value here is positive, and the next integer, 2131232476, matches no field in this
     * class.
     */
    public static final int zoomCoordinatorLayout = 2131232475;

}
