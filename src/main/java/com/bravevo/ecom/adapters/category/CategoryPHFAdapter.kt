/*
 * Adapts a list of category tree nodes to a header/footer RecyclerView adapter. It picks one of
 * three row layouts from the tree and grid flags, then binds each node's Category into a
 * CategoryVH. Selection is kept in each Category's isSelected flag, so the selection getter and
 * setter read and write the model objects rather than an index in the adapter. Icons passed to
 * addAds are matched to categories by id and written into adsImage, and setAll runs that match
 * again so a new item list picks up the stored icons.
 */
package com.bravevo.ecom.adapters.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.CIcon
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.mbh.hfradapter.ParallaxHFRAdapter

class CategoryPHFAdapter : ParallaxHFRAdapter<TreeNode<Category>, CategoryPHFAdapter.CategoryVH> {
    /**
     * Kept between calls so that setAll can apply the same icons to a later item list.
     */
    private var adsIcons:List<CIcon> = emptyList()
    var isTreeActivity: Boolean = false
    private var isGrid: Boolean = false

    override fun onCreateItemFillWidth(): Boolean {
        // Only the plain list layout fills the width; grid and tree rows keep the width their
        // layout gives them.
        return !isGrid && !isTreeActivity
    }

    constructor() {
        this.isGrid = false
    }

    constructor(isGrid: Boolean) {
        this.isGrid = isGrid
    }


    fun enableGrid(isGrid: Boolean) {
        this.isGrid = isGrid
        // layoutId reads this flag, so the rows are refreshed after it changes.
        notifyChildDataSetChanged()
    }


    val selectedCategoryPosition: Int
        get() {
            // Returns the first index whose category is selected, or -1 when none is selected or
            // the list is empty.
            items.forEachIndexed { index, category ->
                val shouldDecorate = category.data?.isSelected == true
                if (shouldDecorate) return index
            }
            return -1
        }


    fun setSelectedCategoryPosition(newIndex: Int) {
        // Sets the flag on the chosen item and clears it on every other item, so at most one stays
        // selected. An index outside the list leaves none selected. Items with null data are
        // skipped.
        items.forEachIndexed { index, category ->
            val shouldDecorate = newIndex == index
            category.data?.isSelected = shouldDecorate
        }
        notifyDataSetChanged()
    }

    override fun setAll(items: MutableList<TreeNode<Category>>) {
        super.setAll(items)
        // The new items keep whatever adsImage they arrived with until this recheck rewrites it
        // from the stored icons.
        recheckAdsIcon()
    }

    override fun onBindItemViewHolder(
        holder: CategoryVH,
        position: Int,
        type: Int,
    ) {
        val category = getItem(position).data
        holder.bind(category, isTreeActivity)
    }

    override fun viewHolder(v: View, type: Int): CategoryVH {
        return CategoryVH(v)
    }

    fun getCategory(position: Int): Category? {
        return getItem(position).data
    }

    override fun layoutId(type: Int): Int {
        // Tree mode takes priority over grid, so with both flags set the slider layout is used.
        if (isTreeActivity) return R.layout.item_slider_category
        else if (isGrid) {
            return R.layout.item_category_grid
        } else {
            return R.layout.item_category
        }
    }

    fun addAds(icons: List<CIcon>) {
        adsIcons = icons
        recheckAdsIcon()
    }

    /**
     * Clears every category's adsImage, then sets it to the imageUrl of each icon whose target
     * payload equals the category id. When two icons target the same id, the later one in the list
     * wins. For example, icons aimed at ids 5 and 9 give only those two categories an image.
     */
    private fun recheckAdsIcon() {
        var shouldEvaluateDataset = false
        if(adsIcons.isNotEmpty()) {
            items.forEach {
                it.data?.let { c ->
                    if (!c.adsImage.isNullOrEmpty()) shouldEvaluateDataset = true
                    c.adsImage = ""
                    adsIcons.forEach { icon ->
                        if(c.id == icon.target?.payload) {
                            c.adsImage = icon.imageUrl
                            shouldEvaluateDataset = true
                        }
                    }
                }
            }
        } else {
            items.forEach {
                it.data?.let { c ->
                    if (!c.adsImage.isNullOrEmpty()) shouldEvaluateDataset = true
                    c.adsImage = ""
                }
            }
        }
        // Refreshes only when a category shows or showed an ads image.
        if(shouldEvaluateDataset) {
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the row's views once, when the holder is created. The colors, radius and elevation
     * are copied from Constants at that point. v_selectedCategory is nullable and is always
     * reached with safe calls.
     */
    class CategoryVH(val view: View) : RecyclerView.ViewHolder(view) {
        private val textColor = Constants.CATEGORY_TEXT
        private val selectedTextColor = Constants.CATEGORY_TEXT_SELECTED
        private val bgColor = Constants.CATEGORY_BG
        private val selectedBgColor = Constants.CATEGORY_BG_SELECTED
        private val categoryRadius = Constants.CATEGORY_RADIUS
        private val categoryElevation = Constants.CATEGORY_ELEVATION


        var tv_categoryTitle: TextView = view.findViewById(R.id.tv_categoryTitle)
        var iv_categoryImage: ImageView = view.findViewById(R.id.iv_categoryImage)
        var iv_catAdsIcon: ImageView = view.findViewById(R.id.iv_catAdsIcon)
        var v_containerCard: CardView =
            view.findViewById(R.id.v_containerCard)
        var v_selectedCategory: View? = view.findViewById(R.id.v_selectedCategory)

        /**
         * A null category leaves every view as the previous bind set it.
         */
        fun bind(category: Category?, isTreeActivity: Boolean) {
            category?.let {
                tv_categoryTitle.text = it.name
                if(Constants.CATEGORY_IMAGE_AS_ICON) {
                    if(!it.iconUrl.isNullOrEmpty()) {
                        iv_categoryImage.scaleType = ImageView.ScaleType.FIT_XY
                        // Icons are inset by 25 pixels on each side and stretched to fill what
                        // remains.
                        iv_categoryImage.setPadding(25,25,25,25)
                        ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, it.iconUrl, R.drawable.ic_category_item)
                    } else {
                        // A holder recycled from a category with an icon gets the layout's scaling back.
                        iv_categoryImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        iv_categoryImage.setPadding(0,0,0,0)
                        ImageLoader.loadImage(iv_categoryImage.context,iv_categoryImage,it.imageUrl,R.drawable.ic_category_item)

                    }
                } else {
                    ImageLoader.loadImage(iv_categoryImage.context,iv_categoryImage,it.imageUrl,R.drawable.ic_category_item)
                }

                // Selection styling is applied only in tree mode; the other layouts keep the
                // colors their layout defines.
                if (isTreeActivity) {
                    if (it.isSelected) {
                        if(Constants.TREE_MAIN_CATEGORY_BORDERED) {
                            v_selectedCategory?.visibility = View.VISIBLE
                            v_selectedCategory?.setBackgroundResource(R.drawable.colored_border_bg)
                        }

                        // category text color
                        tv_categoryTitle.setTextColor(selectedTextColor)
                        if(Constants.IS_MAIN_CATEGORY_FILLED) {
                            v_containerCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context,R.color.category_bg_selected))
                        }
                    } else {
                        // selected category
                        if(Constants.TREE_MAIN_CATEGORY_BORDERED) {
                            // For unselected rows, the border setting is checked before the fill
                            // setting. With neither set, the selection background is removed.
                            v_selectedCategory?.setBackgroundResource(R.drawable.gray_border_bg)
                        } else if(Constants.IS_MAIN_CATEGORY_FILLED) {
                            v_containerCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context,R.color.category_bg))

                        }else {
                            v_selectedCategory?.setBackgroundResource(0)
                        }

                        // category text color
                        tv_categoryTitle.setTextColor(textColor)
                    }
                }

                if(it.adsImage?.isNotEmpty() == true) {
                    ImageLoader.loadImage(iv_catAdsIcon.context,iv_catAdsIcon,it.adsImage,R.drawable.ic_category_item)
                    iv_catAdsIcon.visibility = View.VISIBLE
                } else {
                    // GONE rather than INVISIBLE, so the row reserves no space for a missing ad
                    // icon.
                    iv_catAdsIcon.visibility = View.GONE
                }
            }
        }

    }
}
