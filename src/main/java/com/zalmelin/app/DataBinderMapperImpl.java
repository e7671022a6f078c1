/*
 * Maps Android layout resource ids to the data binding classes of this module, so an inflated view
 * can be turned into a typed binding object. A static SparseIntArray first converts a resource id
 * into a small internal number from 1 to 54. Each getDataBinder overload switches on that number,
 * checks the root view's tag against the expected string, and then either constructs the matching
 * binding class or throws. getLayoutId runs the reverse path, from tag string back to resource id,
 * through a map built on first use, and convertBrIdToString turns a bindable property id into its
 * name. collectDependencies returns mappers for two other packages, which cover layouts outside
 * these tables.
 */
package com.zalmelin.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zalmelin.app.databinding.ActivityAllPostCommentLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityAutoBuyBindingImpl;
import com.zalmelin.app.databinding.ActivityBookDownloadLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityCommunityTagLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityCpNewBindingImpl;
import com.zalmelin.app.databinding.ActivityInformationViewBindingImpl;
import com.zalmelin.app.databinding.ActivityMessageLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityMyPostActivityBindingImpl;
import com.zalmelin.app.databinding.ActivityNewSearchBindingImpl;
import com.zalmelin.app.databinding.ActivityPostBindingImpl;
import com.zalmelin.app.databinding.ActivityPostCommentDetailLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityPostDetailLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivityPostHeaderItemBindingImpl;
import com.zalmelin.app.databinding.ActivityPostSuccesssBindingImpl;
import com.zalmelin.app.databinding.ActivityPostTagsBindingImpl;
import com.zalmelin.app.databinding.ActivityPostTypeLayoutBindingImpl;
import com.zalmelin.app.databinding.ActivitySelectForumBindingImpl;
import com.zalmelin.app.databinding.ActivitySocietyBindingImpl;
import com.zalmelin.app.databinding.ZalmelinListMainLayoutBindingImpl;
import com.zalmelin.app.databinding.BookCellSimpleBindingImpl;
import com.zalmelin.app.databinding.BookPicShareBindingImpl;
import com.zalmelin.app.databinding.BookendPicShareBindingImpl;
import com.zalmelin.app.databinding.BookendShareItemBindingImpl;
import com.zalmelin.app.databinding.ChapterPayViewBindingImpl;
import com.zalmelin.app.databinding.ChapterPicShareBindingImpl;
import com.zalmelin.app.databinding.FragmentAddTopicBindingImpl;
import com.zalmelin.app.databinding.FragmentCommunityLayoutBindingImpl;
import com.zalmelin.app.databinding.FragmentMessageLayoutBindingImpl;
import com.zalmelin.app.databinding.FragmentMultipleBindingImpl;
import com.zalmelin.app.databinding.FragmentRecommendBindingImpl;
import com.zalmelin.app.databinding.FragmentSearchDefaultBindingImpl;
import com.zalmelin.app.databinding.FragmentSelectForumBindingImpl;
import com.zalmelin.app.databinding.ItemChoicenessLayoutBindingImpl;
import com.zalmelin.app.databinding.ItemCommentDetailBindingImpl;
import com.zalmelin.app.databinding.ItemCommunityViewLayoutBindingImpl;
import com.zalmelin.app.databinding.ItemMutilpleSearchAuthorBindingImpl;
import com.zalmelin.app.databinding.ItemPayMsgLayoutBindingImpl;
import com.zalmelin.app.databinding.LayoutBottomInfoBindingImpl;
import com.zalmelin.app.databinding.LayoutEmojiBottomBindingImpl;
import com.zalmelin.app.databinding.LayoutShareSocietyBindingImpl;
import com.zalmelin.app.databinding.LayoutTitleBarBindingImpl;
import com.zalmelin.app.databinding.RankBookViewBindingImpl;
import com.zalmelin.app.databinding.RecommendItemBookendBindingImpl;
import com.zalmelin.app.databinding.RecommendItemSerializeBindingImpl;
import com.zalmelin.app.databinding.RecommendItemSingleBindingImpl;
import com.zalmelin.app.databinding.ShareBookendFootBindingImpl;
import com.zalmelin.app.databinding.ShareBookendHeadBindingImpl;
import com.zalmelin.app.databinding.ShareMarkBindingImpl;
import com.zalmelin.app.databinding.SharePostCommentLayoutBindingImpl;
import com.zalmelin.app.databinding.SharePostHeadBindingImpl;
import com.zalmelin.app.databinding.SinglePicShareBindingImpl;
import com.zalmelin.app.databinding.SingleShareItemBindingImpl;
import com.zalmelin.app.databinding.SocietyBookItemBindingImpl;
import com.zalmelin.app.databinding.SocietyMemberItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every lookup table is static and filled once during class
 * initialization, so after that, calls only read shared data and any instance behaves the same as
 * any other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 54 without gaps and must stay unique and above zero.
   * SparseIntArray.get returns 0 for a missing key, so getDataBinder reads 0 as an unknown layout,
   * and a constant set to 0 would make its layout unreachable. Each value appears three times: as
   * a constant, as a value put into INTERNAL_LAYOUT_ID_LOOKUP, and as a switch case label. All
   * three must agree.
   */
  private static final int LAYOUT_ACTIVITYALLPOSTCOMMENTLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYAUTOBUY = 2;

  private static final int LAYOUT_ACTIVITYBOOKDOWNLOADLAYOUT = 3;

  private static final int LAYOUT_ACTIVITYCOMMUNITYTAGLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYCPNEW = 5;

  private static final int LAYOUT_ACTIVITYINFORMATIONVIEW = 6;

  private static final int LAYOUT_ACTIVITYMESSAGELAYOUT = 7;

  private static final int LAYOUT_ACTIVITYMYPOSTACTIVITY = 8;

  private static final int LAYOUT_ACTIVITYNEWSEARCH = 9;

  private static final int LAYOUT_ACTIVITYPOST = 10;

  private static final int LAYOUT_ACTIVITYPOSTCOMMENTDETAILLAYOUT = 11;

  private static final int LAYOUT_ACTIVITYPOSTDETAILLAYOUT = 12;

  private static final int LAYOUT_ACTIVITYPOSTHEADERITEM = 13;

  private static final int LAYOUT_ACTIVITYPOSTSUCCESSS = 14;

  private static final int LAYOUT_ACTIVITYPOSTTAGS = 15;

  private static final int LAYOUT_ACTIVITYPOSTTYPELAYOUT = 16;

  private static final int LAYOUT_ACTIVITYSELECTFORUM = 17;

  private static final int LAYOUT_ACTIVITYSOCIETY = 18;

  /**
   * Paired below with R.layout.zalmelin_list_main_layout and ZalmelinListMainLayoutBindingImpl.
   * The switch depends only on the number 19, so the spelling of this constant has no effect on
   * which binding is built.
   */
  private static final int LAYOUT_BEAREADLISTMAINLAYOUT = 19;

  private static final int LAYOUT_BOOKCELLSIMPLE = 20;

  private static final int LAYOUT_BOOKPICSHARE = 21;

  private static final int LAYOUT_BOOKENDPICSHARE = 22;

  private static final int LAYOUT_BOOKENDSHAREITEM = 23;

  private static final int LAYOUT_CHAPTERPAYVIEW = 24;

  private static final int LAYOUT_CHAPTERPICSHARE = 25;

  private static final int LAYOUT_FRAGMENTADDTOPIC = 26;

  private static final int LAYOUT_FRAGMENTCOMMUNITYLAYOUT = 27;

  private static final int LAYOUT_FRAGMENTMESSAGELAYOUT = 28;

  private static final int LAYOUT_FRAGMENTMULTIPLE = 29;

  private static final int LAYOUT_FRAGMENTRECOMMEND = 30;

  private static final int LAYOUT_FRAGMENTSEARCHDEFAULT = 31;

  private static final int LAYOUT_FRAGMENTSELECTFORUM = 32;

  private static final int LAYOUT_ITEMCHOICENESSLAYOUT = 33;

  private static final int LAYOUT_ITEMCOMMENTDETAIL = 34;

  private static final int LAYOUT_ITEMCOMMUNITYVIEWLAYOUT = 35;

  private static final int LAYOUT_ITEMMUTILPLESEARCHAUTHOR = 36;

  private static final int LAYOUT_ITEMPAYMSGLAYOUT = 37;

  private static final int LAYOUT_LAYOUTBOTTOMINFO = 38;

  private static final int LAYOUT_LAYOUTEMOJIBOTTOM = 39;

  private static final int LAYOUT_LAYOUTSHARESOCIETY = 40;

  private static final int LAYOUT_LAYOUTTITLEBAR = 41;

  private static final int LAYOUT_RANKBOOKVIEW = 42;

  private static final int LAYOUT_RECOMMENDITEMBOOKEND = 43;

  private static final int LAYOUT_RECOMMENDITEMSERIALIZE = 44;

  private static final int LAYOUT_RECOMMENDITEMSINGLE = 45;

  private static final int LAYOUT_SHAREBOOKENDFOOT = 46;

  private static final int LAYOUT_SHAREBOOKENDHEAD = 47;

  private static final int LAYOUT_SHAREMARK = 48;

  private static final int LAYOUT_SHAREPOSTCOMMENTLAYOUT = 49;

  private static final int LAYOUT_SHAREPOSTHEAD = 50;

  private static final int LAYOUT_SINGLEPICSHARE = 51;

  private static final int LAYOUT_SINGLESHAREITEM = 52;

  private static final int LAYOUT_SOCIETYBOOKITEM = 53;

  /**
   * Last and highest number. The capacity of 54 given to INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys is only an initial size, so going past it grows the storage rather
   * than failing. A new layout still needs a constant, a put call, a switch case in each relevant
   * overload, and a tag entry.
   */
  private static final int LAYOUT_SOCIETYMEMBERITEM = 54;

  /**
   * Keyed by R.layout resource id, valued by internal number. Resource ids are large and
   * scattered, so this translation lets the switches in getDataBinder work on small dense numbers
   * instead.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(54);

  static {
    // Filled once when the class is initialized, before any getDataBinder call can read it.
    // Example: R.layout.activity_auto_buy maps to 2, so getDataBinder with that resource id takes
    // the LAYOUT_ACTIVITYAUTOBUY branch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_all_post_comment_layout, LAYOUT_ACTIVITYALLPOSTCOMMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_buy, LAYOUT_ACTIVITYAUTOBUY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_book_download_layout, LAYOUT_ACTIVITYBOOKDOWNLOADLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_community_tag_layout, LAYOUT_ACTIVITYCOMMUNITYTAGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cp_new, LAYOUT_ACTIVITYCPNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_information_view, LAYOUT_ACTIVITYINFORMATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_layout, LAYOUT_ACTIVITYMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_post_activity, LAYOUT_ACTIVITYMYPOSTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_search, LAYOUT_ACTIVITYNEWSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post, LAYOUT_ACTIVITYPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_comment_detail_layout, LAYOUT_ACTIVITYPOSTCOMMENTDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_detail_layout, LAYOUT_ACTIVITYPOSTDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_header_item, LAYOUT_ACTIVITYPOSTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_successs, LAYOUT_ACTIVITYPOSTSUCCESSS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_tags, LAYOUT_ACTIVITYPOSTTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_type_layout, LAYOUT_ACTIVITYPOSTTYPELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_forum, LAYOUT_ACTIVITYSELECTFORUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_society, LAYOUT_ACTIVITYSOCIETY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zalmelin_list_main_layout, LAYOUT_BEAREADLISTMAINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_cell_simple, LAYOUT_BOOKCELLSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_pic_share, LAYOUT_BOOKPICSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookend_pic_share, LAYOUT_BOOKENDPICSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookend_share_item, LAYOUT_BOOKENDSHAREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chapter_pay_view, LAYOUT_CHAPTERPAYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chapter_pic_share, LAYOUT_CHAPTERPICSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_topic, LAYOUT_FRAGMENTADDTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_layout, LAYOUT_FRAGMENTCOMMUNITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_layout, LAYOUT_FRAGMENTMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_multiple, LAYOUT_FRAGMENTMULTIPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recommend, LAYOUT_FRAGMENTRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_default, LAYOUT_FRAGMENTSEARCHDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_forum, LAYOUT_FRAGMENTSELECTFORUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_choiceness_layout, LAYOUT_ITEMCHOICENESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_comment_detail, LAYOUT_ITEMCOMMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_view_layout, LAYOUT_ITEMCOMMUNITYVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mutilple_search_author, LAYOUT_ITEMMUTILPLESEARCHAUTHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pay_msg_layout, LAYOUT_ITEMPAYMSGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bottom_info, LAYOUT_LAYOUTBOTTOMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_emoji_bottom, LAYOUT_LAYOUTEMOJIBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_society, LAYOUT_LAYOUTSHARESOCIETY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title_bar, LAYOUT_LAYOUTTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rank_book_view, LAYOUT_RANKBOOKVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recommend_item_bookend, LAYOUT_RECOMMENDITEMBOOKEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recommend_item_serialize, LAYOUT_RECOMMENDITEMSERIALIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recommend_item_single, LAYOUT_RECOMMENDITEMSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_bookend_foot, LAYOUT_SHAREBOOKENDFOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_bookend_head, LAYOUT_SHAREBOOKENDHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_mark, LAYOUT_SHAREMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_post_comment_layout, LAYOUT_SHAREPOSTCOMMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_post_head, LAYOUT_SHAREPOSTHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_pic_share, LAYOUT_SINGLEPICSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_share_item, LAYOUT_SINGLESHAREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.society_book_item, LAYOUT_SOCIETYBOOKITEM);
    // A resource id put twice would keep only its last value, so each layout resource appears once
    // in this block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.society_member_item, LAYOUT_SOCIETYMEMBERITEM);
  }

  /**
   * Builds the binding for a layout whose inflated root is a single view. An id not in the table
   * returns null without reading the tag. A known id whose view has no tag throws
   * RuntimeException, and a known id with a mismatched tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any id not put into the table, including ids of layouts handled by the dependency mappers,
    // reads back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the numbers 1 to 54 enter the switch; 0 skips straight to the null return, which
    // signals that this mapper does not handle the layout.
    if(localizedLayoutId > 0) {
      // The root view's tag is the evidence of which layout was actually inflated, and it is
      // compared before any binding class is constructed on the view.
      final Object tag = view.getTag();
      // Checked after the lookup, so an unknown layout whose view has no tag still returns null
      // rather than throwing.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The table and the cases hold the same 54 numbers, so a known layout always ends here in
      // either a return or a throw; no case falls through to the next.
      switch(localizedLayoutId) {
        // Example: layoutId R.layout.activity_all_post_comment_layout gives 1, and a root tag of
        // exactly layout/activity_all_post_comment_layout_0 produces an
        // ActivityAllPostCommentLayoutBindingImpl. Any other tag, such as the tag of a different
        // layout, throws.
        case  LAYOUT_ACTIVITYALLPOSTCOMMENTLAYOUT: {
          // The literal is on the left, so equals is called on a String. A tag that is not a
          // String, or a String with different text, compares false and leads to the throw.
          if("layout/activity_all_post_comment_layout_0".equals(tag)) {
            return new ActivityAllPostCommentLayoutBindingImpl(component, view);
          }
          // The received tag is concatenated into the message through its toString, which shows
          // which layout the view really came from when a binding is requested for the wrong
          // resource id.
          throw new IllegalArgumentException("The tag for activity_all_post_comment_layout is invalid. Received: " + tag);
        }
        // Every remaining case repeats the same test-then-construct pattern with its own tag
        // literal and binding class. Changing one literal without its twin in InnerLayoutIdLookup
        // would make the two directions of lookup disagree.
        case  LAYOUT_ACTIVITYAUTOBUY: {
          if("layout/activity_auto_buy_0".equals(tag)) {
            return new ActivityAutoBuyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auto_buy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOOKDOWNLOADLAYOUT: {
          if("layout/activity_book_download_layout_0".equals(tag)) {
            return new ActivityBookDownloadLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_download_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMUNITYTAGLAYOUT: {
          if("layout/activity_community_tag_layout_0".equals(tag)) {
            return new ActivityCommunityTagLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_community_tag_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCPNEW: {
          if("layout/activity_cp_new_0".equals(tag)) {
            return new ActivityCpNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cp_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFORMATIONVIEW: {
          if("layout/activity_information_view_0".equals(tag)) {
            // This layout is bound through a constructor taking a View array, so the single root
            // is wrapped in a one-element array. The same class is also built by the array
            // overload of getDataBinder.
            return new ActivityInformationViewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for activity_information_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGELAYOUT: {
          if("layout/activity_message_layout_0".equals(tag)) {
            return new ActivityMessageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYPOSTACTIVITY: {
          if("layout/activity_my_post_activity_0".equals(tag)) {
            return new ActivityMyPostActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_post_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSEARCH: {
          if("layout/activity_new_search_0".equals(tag)) {
            return new ActivityNewSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOST: {
          if("layout/activity_post_0".equals(tag)) {
            return new ActivityPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTCOMMENTDETAILLAYOUT: {
          if("layout/activity_post_comment_detail_layout_0".equals(tag)) {
            return new ActivityPostCommentDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_comment_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTDETAILLAYOUT: {
          if("layout/activity_post_detail_layout_0".equals(tag)) {
            return new ActivityPostDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTHEADERITEM: {
          if("layout/activity_post_header_item_0".equals(tag)) {
            return new ActivityPostHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTSUCCESSS: {
          if("layout/activity_post_successs_0".equals(tag)) {
            return new ActivityPostSuccesssBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_successs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTTAGS: {
          if("layout/activity_post_tags_0".equals(tag)) {
            return new ActivityPostTagsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_tags is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTTYPELAYOUT: {
          if("layout/activity_post_type_layout_0".equals(tag)) {
            return new ActivityPostTypeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_type_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTFORUM: {
          if("layout/activity_select_forum_0".equals(tag)) {
            return new ActivitySelectForumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_forum is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSOCIETY: {
          if("layout/activity_society_0".equals(tag)) {
            return new ActivitySocietyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_society is invalid. Received: " + tag);
        }
        // Internal number 19 selects the zalmelin_list_main_layout binding; the tag test, not the
        // constant name, decides whether construction succeeds.
        case  LAYOUT_BEAREADLISTMAINLAYOUT: {
          if("layout/zalmelin_list_main_layout_0".equals(tag)) {
            return new ZalmelinListMainLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zalmelin_list_main_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKCELLSIMPLE: {
          if("layout/book_cell_simple_0".equals(tag)) {
            // Like activity_information_view, book_cell_simple uses the View array constructor, so
            // the single view becomes a one-element array here as well.
            return new BookCellSimpleBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for book_cell_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKPICSHARE: {
          if("layout/book_pic_share_0".equals(tag)) {
            return new BookPicShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for book_pic_share is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKENDPICSHARE: {
          if("layout/bookend_pic_share_0".equals(tag)) {
            return new BookendPicShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookend_pic_share is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKENDSHAREITEM: {
          if("layout/bookend_share_item_0".equals(tag)) {
            return new BookendShareItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookend_share_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHAPTERPAYVIEW: {
          if("layout/chapter_pay_view_0".equals(tag)) {
            return new ChapterPayViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chapter_pay_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CHAPTERPICSHARE: {
          if("layout/chapter_pic_share_0".equals(tag)) {
            return new ChapterPicShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chapter_pic_share is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDTOPIC: {
          if("layout/fragment_add_topic_0".equals(tag)) {
            return new FragmentAddTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMUNITYLAYOUT: {
          if("layout/fragment_community_layout_0".equals(tag)) {
            return new FragmentCommunityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_community_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGELAYOUT: {
          if("layout/fragment_message_layout_0".equals(tag)) {
            return new FragmentMessageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMULTIPLE: {
          if("layout/fragment_multiple_0".equals(tag)) {
            return new FragmentMultipleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_multiple is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECOMMEND: {
          if("layout/fragment_recommend_0".equals(tag)) {
            return new FragmentRecommendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHDEFAULT: {
          if("layout/fragment_search_default_0".equals(tag)) {
            return new FragmentSearchDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_default is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTFORUM: {
          if("layout/fragment_select_forum_0".equals(tag)) {
            return new FragmentSelectForumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_forum is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOICENESSLAYOUT: {
          if("layout/item_choiceness_layout_0".equals(tag)) {
            return new ItemChoicenessLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choiceness_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMENTDETAIL: {
          if("layout/item_comment_detail_0".equals(tag)) {
            return new ItemCommentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_comment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMUNITYVIEWLAYOUT: {
          if("layout/item_community_view_layout_0".equals(tag)) {
            return new ItemCommunityViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_community_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMUTILPLESEARCHAUTHOR: {
          if("layout/item_mutilple_search_author_0".equals(tag)) {
            return new ItemMutilpleSearchAuthorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mutilple_search_author is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYMSGLAYOUT: {
          if("layout/item_pay_msg_layout_0".equals(tag)) {
            return new ItemPayMsgLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pay_msg_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOTTOMINFO: {
          if("layout/layout_bottom_info_0".equals(tag)) {
            return new LayoutBottomInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottom_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMOJIBOTTOM: {
          if("layout/layout_emoji_bottom_0".equals(tag)) {
            return new LayoutEmojiBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_emoji_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSHARESOCIETY: {
          if("layout/layout_share_society_0".equals(tag)) {
            return new LayoutShareSocietyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_share_society is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLEBAR: {
          if("layout/layout_title_bar_0".equals(tag)) {
            return new LayoutTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_RANKBOOKVIEW: {
          if("layout/rank_book_view_0".equals(tag)) {
            return new RankBookViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rank_book_view is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOMMENDITEMBOOKEND: {
          if("layout/recommend_item_bookend_0".equals(tag)) {
            return new RecommendItemBookendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_item_bookend is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOMMENDITEMSERIALIZE: {
          if("layout/recommend_item_serialize_0".equals(tag)) {
            return new RecommendItemSerializeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_item_serialize is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOMMENDITEMSINGLE: {
          if("layout/recommend_item_single_0".equals(tag)) {
            return new RecommendItemSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recommend_item_single is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREBOOKENDFOOT: {
          if("layout/share_bookend_foot_0".equals(tag)) {
            return new ShareBookendFootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_bookend_foot is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREBOOKENDHEAD: {
          if("layout/share_bookend_head_0".equals(tag)) {
            return new ShareBookendHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_bookend_head is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREMARK: {
          if("layout/share_mark_0".equals(tag)) {
            return new ShareMarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_mark is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREPOSTCOMMENTLAYOUT: {
          if("layout/share_post_comment_layout_0".equals(tag)) {
            return new SharePostCommentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_post_comment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREPOSTHEAD: {
          if("layout/share_post_head_0".equals(tag)) {
            return new SharePostHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_post_head is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEPICSHARE: {
          if("layout/single_pic_share_0".equals(tag)) {
            return new SinglePicShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_pic_share is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLESHAREITEM: {
          if("layout/single_share_item_0".equals(tag)) {
            return new SingleShareItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_share_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOCIETYBOOKITEM: {
          if("layout/society_book_item_0".equals(tag)) {
            return new SocietyBookItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for society_book_item is invalid. Received: " + tag);
        }
        // Last case, number 54. A layout added to the table above needs its own case here;
        // otherwise its number would match nothing, and the method would return null even with a
        // correct tag.
        case  LAYOUT_SOCIETYMEMBERITEM: {
          if("layout/society_member_item_0".equals(tag)) {
            return new SocietyMemberItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for society_member_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from INTERNAL_LAYOUT_ID_LOOKUP; null tells the caller that this
    // mapper has no binding for the layout.
    return null;
  }

  /**
   * Builds a binding for a layout whose inflated content is several root views. Only
   * activity_information_view and book_cell_simple have cases here. Any other known layout passes
   * the lookup, throws if the first view has no tag, and otherwise matches no case and returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource id translation as the single-view overload; unknown ids give 0 and end at the
    // null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views in the array go to the binding
      // constructor without a tag check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Example: an array of two roots whose first carries layout/activity_information_view_0
        // yields an ActivityInformationViewBindingImpl built over both views.
        case  LAYOUT_ACTIVITYINFORMATIONVIEW: {
          if("layout/activity_information_view_0".equals(tag)) {
            return new ActivityInformationViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for activity_information_view is invalid. Received: " + tag);
        }
        // book_cell_simple is the other layout that accepts an array of roots, matching the
        // wrapping done in the single-view overload.
        case  LAYOUT_BOOKCELLSIMPLE: {
          if("layout/book_cell_simple_0".equals(tag)) {
            return new BookCellSimpleBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for book_cell_simple is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown ids and for known layouts that have no case in the switch above.
    return null;
  }

  /**
   * Resolves the reverse direction, from a root tag string to the R.layout resource id. Returns 0
   * when the tag is null or is not one of the 54 entries.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null avoids loading InnerLayoutIdLookup, whose static block builds the
    // whole map, for a tag that cannot match.
    if (tag == null) {
      return 0;
    }
    // First use of InnerLayoutIdLookup triggers its class initialization, so its map is built on
    // the first call that gets here and is reused afterwards.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test; unboxing a missing entry directly would
    // throw NullPointerException. Example: layout/share_mark_0 returns R.layout.share_mark, while
    // layout/share_mark_1 returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a bindable property id into its name for the ids 0 to 3 held in InnerBrLookup.
   * SparseArray.get returns null for any other id, and that null is returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Example: localId 2 returns mode, and localId 7 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists mappers from two other packages, so layouts and binding classes defined there are
   * resolved by their own mappers instead of by the tables in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added. A new list is built on each call, so a caller can
    // modify the returned list without affecting later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Each call creates fresh mapper instances rather than sharing one across calls.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.engine.library.analyze.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the tag-to-resource map. The JVM initializes a nested class only on first
   * use, so the map is built the first time getLayoutId needs it, not when DataBinderMapperImpl
   * itself loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout in INTERNAL_LAYOUT_ID_LOOKUP. The tag strings here must match the
     * literals compared in getDataBinder exactly, or getLayoutId and getDataBinder would disagree
     * about the same view.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(54);

    static {
      // Each key follows the same layout/name_0 pattern used in the switch and is paired with the
      // resource id of that layout name.
      sKeys.put("layout/activity_all_post_comment_layout_0", R.layout.activity_all_post_comment_layout);
      sKeys.put("layout/activity_auto_buy_0", R.layout.activity_auto_buy);
      sKeys.put("layout/activity_book_download_layout_0", R.layout.activity_book_download_layout);
      sKeys.put("layout/activity_community_tag_layout_0", R.layout.activity_community_tag_layout);
      sKeys.put("layout/activity_cp_new_0", R.layout.activity_cp_new);
      sKeys.put("layout/activity_information_view_0", R.layout.activity_information_view);
      sKeys.put("layout/activity_message_layout_0", R.layout.activity_message_layout);
      sKeys.put("layout/activity_my_post_activity_0", R.layout.activity_my_post_activity);
      sKeys.put("layout/activity_new_search_0", R.layout.activity_new_search);
      sKeys.put("layout/activity_post_0", R.layout.activity_post);
      sKeys.put("layout/activity_post_comment_detail_layout_0", R.layout.activity_post_comment_detail_layout);
      sKeys.put("layout/activity_post_detail_layout_0", R.layout.activity_post_detail_layout);
      sKeys.put("layout/activity_post_header_item_0", R.layout.activity_post_header_item);
      sKeys.put("layout/activity_post_successs_0", R.layout.activity_post_successs);
      sKeys.put("layout/activity_post_tags_0", R.layout.activity_post_tags);
      sKeys.put("layout/activity_post_type_layout_0", R.layout.activity_post_type_layout);
      sKeys.put("layout/activity_select_forum_0", R.layout.activity_select_forum);
      sKeys.put("layout/activity_society_0", R.layout.activity_society);
      // HashMap lookup does not depend on insertion order, so the order of these entries only
      // mirrors the constants and carries no meaning.
      sKeys.put("layout/zalmelin_list_main_layout_0", R.layout.zalmelin_list_main_layout);
      sKeys.put("layout/book_cell_simple_0", R.layout.book_cell_simple);
      sKeys.put("layout/book_pic_share_0", R.layout.book_pic_share);
      sKeys.put("layout/bookend_pic_share_0", R.layout.bookend_pic_share);
      sKeys.put("layout/bookend_share_item_0", R.layout.bookend_share_item);
      sKeys.put("layout/chapter_pay_view_0", R.layout.chapter_pay_view);
      sKeys.put("layout/chapter_pic_share_0", R.layout.chapter_pic_share);
      sKeys.put("layout/fragment_add_topic_0", R.layout.fragment_add_topic);
      sKeys.put("layout/fragment_community_layout_0", R.layout.fragment_community_layout);
      sKeys.put("layout/fragment_message_layout_0", R.layout.fragment_message_layout);
      sKeys.put("layout/fragment_multiple_0", R.layout.fragment_multiple);
      sKeys.put("layout/fragment_recommend_0", R.layout.fragment_recommend);
      sKeys.put("layout/fragment_search_default_0", R.layout.fragment_search_default);
      sKeys.put("layout/fragment_select_forum_0", R.layout.fragment_select_forum);
      sKeys.put("layout/item_choiceness_layout_0", R.layout.item_choiceness_layout);
      sKeys.put("layout/item_comment_detail_0", R.layout.item_comment_detail);
      sKeys.put("layout/item_community_view_layout_0", R.layout.item_community_view_layout);
      sKeys.put("layout/item_mutilple_search_author_0", R.layout.item_mutilple_search_author);
      sKeys.put("layout/item_pay_msg_layout_0", R.layout.item_pay_msg_layout);
      sKeys.put("layout/layout_bottom_info_0", R.layout.layout_bottom_info);
      sKeys.put("layout/layout_emoji_bottom_0", R.layout.layout_emoji_bottom);
      sKeys.put("layout/layout_share_society_0", R.layout.layout_share_society);
      sKeys.put("layout/layout_title_bar_0", R.layout.layout_title_bar);
      sKeys.put("layout/rank_book_view_0", R.layout.rank_book_view);
      sKeys.put("layout/recommend_item_bookend_0", R.layout.recommend_item_bookend);
      sKeys.put("layout/recommend_item_serialize_0", R.layout.recommend_item_serialize);
      sKeys.put("layout/recommend_item_single_0", R.layout.recommend_item_single);
      sKeys.put("layout/share_bookend_foot_0", R.layout.share_bookend_foot);
      sKeys.put("layout/share_bookend_head_0", R.layout.share_bookend_head);
      sKeys.put("layout/share_mark_0", R.layout.share_mark);
      sKeys.put("layout/share_post_comment_layout_0", R.layout.share_post_comment_layout);
      sKeys.put("layout/share_post_head_0", R.layout.share_post_head);
      sKeys.put("layout/single_pic_share_0", R.layout.single_pic_share);
      sKeys.put("layout/single_share_item_0", R.layout.single_share_item);
      sKeys.put("layout/society_book_item_0", R.layout.society_book_item);
      // A repeated key would overwrite the earlier resource id, so each tag appears once.
      sKeys.put("layout/society_member_item_0", R.layout.society_member_item);
    }
  }

  /**
   * Holder class for bindable property names, initialized on first use by convertBrIdToString in
   * the same way InnerLayoutIdLookup is initialized by getLayoutId.
   */
  private static class InnerBrLookup {
    /**
     * Keys are small property ids; the capacity is only an initial size and does not limit how
     * many names can be stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is _all and ids 1 to 3 name the remaining bindable properties; convertBrIdToString
      // finds nothing for any id outside 0 to 3.
      sKeys.put(0, "_all");
      sKeys.put(1, "str");
      sKeys.put(2, "mode");
      sKeys.put(3, "callBack");
    }
  }
}
