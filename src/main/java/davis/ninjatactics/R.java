package davis.ninjatactics;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int levels_sort_options = 2130903040;
    }

    public static final class dimen {
        private dimen() {}

        public static int button_height = 2131165265;
        public static int button_text_size = 2131165266;
        public static int extra_text_button_width = 2131165276;
        public static int fab_margin = 2131165277;
        public static int help_bottom_padding = 2131165278;
        public static int help_edge_padding = 2131165279;
        public static int help_image_size = 2131165280;
        public static int help_text_size = 2131165281;
        public static int home_button_width = 2131165289;
        public static int home_label_height = 2131165290;
        public static int home_label_text_size = 2131165291;
        public static int home_label_top_padding = 2131165292;
        public static int home_label_width = 2131165293;
        public static int layout_offset_up = 2131165294;
        public static int levels_button_text_size = 2131165295;
        public static int levels_button_width = 2131165296;
        public static int levels_level_info_text_size = 2131165297;
        public static int levels_level_label_text_size = 2131165298;
        public static int more_button_width = 2131165299;
        public static int normal_padding = 2131165300;
        public static int scale_factor = 2131165316;
        public static int title_text_size = 2131165317;
        public static int tutorials_button_width = 2131165326;
    }

    public static final class drawable {
        private drawable() {}

        public static int attack = 2131230800;
        public static int background = 2131230801;
        public static int backward = 2131230802;
        public static int block = 2131230803;
        public static int button = 2131230812;
        public static int checkbox = 2131230813;
        public static int checkedlarge = 2131230814;
        public static int checkedmedium = 2131230815;
        public static int checkedsmall = 2131230816;
        public static int delete = 2131230817;
        public static int diamond = 2131230818;
        public static int diamond1 = 2131230819;
        public static int diamond2 = 2131230820;
        public static int diamond3 = 2131230821;
        public static int diamond4 = 2131230822;
        public static int diamondbutton = 2131230823;
        public static int forward = 2131230824;
        public static int groundstar = 2131230825;
        public static int groundstarbutton = 2131230826;
        public static int help = 2131230827;
        public static int hintpoint = 2131230828;
        public static int hinttouch = 2131230829;
        public static int ic_launcher_background = 2131230830;
        public static int ic_launcher_foreground = 2131230831;
        public static int jump = 2131230832;
        public static int ladder = 2131230833;
        public static int middle = 2131230834;
        public static int move = 2131230835;
        public static int ninja = 2131230836;
        public static int ninjac1 = 2131230837;
        public static int ninjac2 = 2131230838;
        public static int ninjac3 = 2131230839;
        public static int ninjac4 = 2131230840;
        public static int ninjaj1 = 2131230841;
        public static int ninjaj2 = 2131230842;
        public static int ninjaj3 = 2131230843;
        public static int ninjaj4 = 2131230844;
        public static int ninjaj5 = 2131230845;
        public static int ninjaj6 = 2131230846;
        public static int ninjaj7 = 2131230847;
        public static int ninjaj8 = 2131230848;
        public static int ninjalogo = 2131230849;
        public static int ninjar1 = 2131230850;
        public static int ninjar10 = 2131230851;
        public static int ninjar11 = 2131230852;
        public static int ninjar12 = 2131230853;
        public static int ninjar2 = 2131230854;
        public static int ninjar3 = 2131230855;
        public static int ninjar4 = 2131230856;
        public static int ninjar5 = 2131230857;
        public static int ninjar6 = 2131230858;
        public static int ninjar7 = 2131230859;
        public static int ninjar8 = 2131230860;
        public static int ninjar9 = 2131230861;
        public static int pirate = 2131230874;
        public static int platform = 2131230875;
        public static int play = 2131230876;
        public static int pulley = 2131230877;
        public static int rope = 2131230878;
        public static int save = 2131230879;
        public static int star = 2131230880;
        public static int start = 2131230881;
        public static int stop = 2131230882;
        public static int trash = 2131230886;
        public static int uncheckedlarge = 2131230887;
        public static int uncheckedmedium = 2131230888;
        public static int uncheckedsmall = 2131230889;
        public static int undo = 2131230890;
    }

    public static final class id {
        private id() {}

        public static int aboutButton = 2131296262;
        public static int ad = 2131296315;
        public static int attackTutorialButton = 2131296320;
        public static int buttons = 2131296325;
        public static int climbTutorialButton = 2131296330;
        public static int createlevel = 2131296334;
        public static int customButton = 2131296336;
        public static int delete = 2131296340;
        public static int difficulty = 2131296342;
        public static int edit = 2131296344;
        public static int helpButton = 2131296352;
        public static int jumpAttackTutorialButton = 2131296361;
        public static int jumpTutorialButton = 2131296362;
        public static int ladderJumpTutorialButton = 2131296363;
        public static int levels = 2131296364;
        public static int levelsScrollView = 2131296365;
        public static int moreButton = 2131296372;
        public static int moveTutorialButton = 2131296373;
        public static int musicBox = 2131296375;
        public static int name = 2131296376;
        public static int play = 2131296386;
        public static int playButton = 2131296387;
        public static int rating = 2131296391;
        public static int rename = 2131296392;
        public static int shareButton = 2131296410;
        public static int sort = 2131296415;
        public static int soundBox = 2131296416;
        public static int submit = 2131296424;
        public static int title = 2131296445;
        public static int unlock = 2131296452;
        public static int videoButton = 2131296455;
    }

    public static final class layout {
        private layout() {}

        public static int help = 2131492893;
        public static int home = 2131492894;
        public static int levelinfo = 2131492895;
        public static int levels = 2131492896;
        public static int more = 2131492897;
        public static int setlevels = 2131492907;
        public static int tutorials = 2131492909;
    }

    public static final class raw {
        private raw() {}

        public static int blockground = 2131558400;
        public static int button = 2131558401;
        public static int fast = 2131558402;
        public static int home = 2131558403;
        public static int ninjablock = 2131558404;
        public static int ninjapirate = 2131558405;
        public static int ninjarope = 2131558406;
        public static int pirateblock = 2131558407;
        public static int planning = 2131558408;
        public static int ropestar = 2131558409;
    }

    public static final class string {
        private string() {}

        public static int about_information1 = 2131623963;
        public static int about_information2 = 2131623964;
        public static int about_information3 = 2131623965;
        public static int about_information4 = 2131623966;
        public static int about_information5 = 2131623967;
        public static int about_information6 = 2131623968;
        public static int about_information7 = 2131623969;
        public static int already_exists1 = 2131623970;
        public static int already_exists2 = 2131623971;
        public static int amazon_link = 2131623972;
        public static int app_name = 2131623974;
        public static int attack_instructions = 2131623975;
        public static int block_instructions = 2131623976;
        public static int cancel = 2131623977;
        public static int click = 2131623978;
        public static int drag = 2131623979;
        public static int draw = 2131623980;
        public static int error_connecting = 2131623981;
        public static int google_link = 2131623982;
        public static int hint_instructions = 2131623983;
        public static int home_custom = 2131623984;
        public static int home_more = 2131623985;
        public static int home_music = 2131623986;
        public static int home_name = 2131623987;
        public static int home_play = 2131623988;
        public static int home_share = 2131623989;
        public static int home_sound = 2131623990;
        public static int jump_mode_instructions = 2131623991;
        public static int ladder_instructions = 2131623992;
        public static int level_name = 2131623993;
        public static int level_submitted = 2131623994;
        public static int levels_create = 2131623995;
        public static int levels_delete = 2131623996;
        public static int levels_difficulty = 2131623997;
        public static int levels_down = 2131623998;
        public static int levels_edit = 2131623999;
        public static int levels_name = 2131624000;
        public static int levels_no_vote = 2131624001;
        public static int levels_play = 2131624002;
        public static int levels_rate_title = 2131624003;
        public static int levels_rating = 2131624004;
        public static int levels_rename = 2131624005;
        public static int levels_sort_option1 = 2131624006;
        public static int levels_sort_option2 = 2131624007;
        public static int levels_sort_option3 = 2131624008;
        public static int levels_sort_option4 = 2131624009;
        public static int levels_sort_option5 = 2131624010;
        public static int levels_submit = 2131624011;
        public static int levels_up = 2131624012;
        public static int loading = 2131624013;
        public static int more_about = 2131624014;
        public static int more_help = 2131624015;
        public static int more_tutorials = 2131624016;
        public static int more_video = 2131624017;
        public static int must_be_beatable = 2131624018;
        public static int must_have_name = 2131624019;
        public static int must_have_treasure = 2131624020;
        public static int must_update = 2131624021;
        public static int name_already_used = 2131624022;
        public static int next = 2131624023;
        public static int ninja_star_instructions = 2131624024;
        public static int no = 2131624025;
        public static int no_connection1 = 2131624026;
        public static int no_connection2 = 2131624027;
        public static int normal_mode_instructions = 2131624028;
        public static int ok = 2131624029;
        public static int pirate_instructions = 2131624030;
        public static int platform_instructions = 2131624031;
        public static int play = 2131624032;
        public static int play_instructions = 2131624033;
        public static int rename_failed = 2131624034;
        public static int replay = 2131624035;
        public static int save = 2131624036;
        public static int save_instructions = 2131624037;
        public static int sending = 2131624039;
        public static int set_levels_share_prompt = 2131624040;
        public static int set_levels_share_text = 2131624041;
        public static int set_levels_unlock = 2131624042;
        public static int short_instructions = 2131624043;
        public static int trash_instructions = 2131624045;
        public static int treasure_instructions = 2131624046;
        public static int tutorials_attack = 2131624047;
        public static int tutorials_climb = 2131624048;
        public static int tutorials_jump = 2131624049;
        public static int tutorials_jump_attack = 2131624050;
        public static int tutorials_ladder_jump = 2131624051;
        public static int tutorials_move = 2131624052;
        public static int undo = 2131624053;
        public static int undo_instructions = 2131624054;
        public static int watch = 2131624055;
        public static int win = 2131624056;
        public static int yes = 2131624057;
    }

    public static final class style {
        private style() {}

        public static int Theme = 2131689716;
        public static int Theme_ninjatheme = 2131689739;
    }
}
