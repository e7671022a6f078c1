/*
 * Exposes the views of the rank_book_view layout as typed public fields. These include a
 * CircleImageView, an AuthorLevelView and two ConstraintLayout Barrier helpers. Static factories
 * either inflate the layout or wrap a view that is already inflated. Every inflate overload ends
 * in DataBindingUtil.inflate with R.layout.rank_book_view. Both bind overloads pass that id to
 * ViewDataBinding.bind. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.item.AuthorLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class RankBookViewBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView authorIv;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final ImageView badge;

  /**
   * A Barrier is a ConstraintLayout helper that positions other views by their edges and draws no
   * content of its own.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrierIv;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final AuthorLevelView layoutAuthorLevel;

  @NonNull
  public final TextView num;

  @NonNull
  public final ImageView singleCover;

  @NonNull
  public final TextView tags;

  /**
   * The subclass calls this with views already found. The int count is passed to ViewDataBinding
   * as the number of observable fields being watched.
   */
  protected RankBookViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CircleImageView authorIv, TextView authorName, ImageView badge,
      Barrier barrier, Barrier barrierIv, ImageView bookCover, TextView bookName,
      AuthorLevelView layoutAuthorLevel, TextView num, ImageView singleCover, TextView tags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorIv = authorIv;
    this.authorName = authorName;
    this.badge = badge;
    this.barrier = barrier;
    this.barrierIv = barrierIv;
    this.bookCover = bookCover;
    this.bookName = bookName;
    this.layoutAuthorLevel = layoutAuthorLevel;
    this.num = num;
    this.singleCover = singleCover;
    this.tags = tags;
  }

  @NonNull
  public static RankBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given and attachToRoot is false, the inflater uses root only for layout
    // parameters; the returned view stays unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RankBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<RankBookViewBinding>inflate(inflater, R.layout.rank_book_view, root, attachToRoot, component);
  }

  @NonNull
  public static RankBookViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RankBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent means the inflated root gets no parent layout parameters until it is added to
    // a container.
    return DataBindingUtil.<RankBookViewBinding>inflate(inflater, R.layout.rank_book_view, null, false, component);
  }

  public static RankBookViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RankBookViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of a rank_book_view tree, since the layout id picks the binding
    // class built for it.
    return (RankBookViewBinding)bind(component, view, R.layout.rank_book_view);
  }
}
