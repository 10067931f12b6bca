/*
 * Insets every item by the horizontal spacing on the left and right and by the vertical spacing on
 * top. Items after the first also get bottom spacing, so the first gap is one vertical spacing and
 * later gaps are two.
 */
package jaltevio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration{
    private int verticalSpacing;
    private int horizontalSpacing;
    public EdgeSpacingDecoration(int vertical,int horizontal){
        this.verticalSpacing = vertical;
        this.horizontalSpacing = horizontal;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Removed views report position -1 here and take the else branch.
        if(parent.getChildAdapterPosition(view)==0){
            outRect.left = horizontalSpacing;
            outRect.top = verticalSpacing;
            outRect.right = horizontalSpacing;
        }else{
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
