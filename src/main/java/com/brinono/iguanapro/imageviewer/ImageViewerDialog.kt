/*
 * A full-screen dialog shows a list of image URLs as swipeable pages, opening at a chosen index.
 * The factory methods put the list and start index into the arguments bundle, and onCreateView
 * reads them back, so that callback must run before any other code uses pictures. onViewCreated
 * connects the pager adapter, the page listener and the three buttons. The page listener records
 * the current page and shows or hides the arrows. The arrow buttons move the pager one page at a
 * time.
 */
package com.brinono.iguanapro.imageviewer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brinono.iguanapro.R
import kotlinx.android.synthetic.main.dialog_image_viewer.view.*

class ImageViewerDialog : DialogFragment() {

    companion object {

        private const val PICTURES_KEY = "picturesKey"
        private const val POSITION_KEY = "positionKey"

        /**
         * Wraps the single picture in a one-element list at index 0, so the dialog reads its
         * arguments the same way whichever factory built it.
         */
        fun newInstance(picture: String): ImageViewerDialog {
            val imageViewerDialog = ImageViewerDialog()
            val bundle = Bundle()
            val pictures = ArrayList<String>()
            pictures.add(picture)
            bundle.putStringArrayList(PICTURES_KEY, pictures)
            bundle.putInt(POSITION_KEY, 0)
            imageViewerDialog.arguments = bundle
            return imageViewerDialog
        }

        /**
         * position is stored as given and becomes the page the pager opens on.
         */
        fun newInstance(pictures: List<String>, position: Int): ImageViewerDialog {
            val imageViewerDialog = ImageViewerDialog()
            val bundle = Bundle()
            bundle.putStringArrayList(PICTURES_KEY, pictures as ArrayList<String>)
            bundle.putInt(POSITION_KEY, position)
            imageViewerDialog.arguments = bundle
            return imageViewerDialog
        }

    }

    // Assigned in onCreateView from the arguments, so any read before that callback throws.
    private lateinit var pictures: ArrayList<String>
    private var startPosition = 0
    // Written only by onPageSelected; the arrow handlers check it before stepping.
    private var currentViewPagerPosition = 0

    private lateinit var inflater: LayoutInflater
    private lateinit var adapter: ImagePagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        pictures = arguments!!.getStringArrayList(PICTURES_KEY)
        startPosition = arguments!!.getInt(POSITION_KEY)

        this.inflater = inflater
        val v = inflater.inflate(R.layout.dialog_image_viewer, container, false)
        // The transparent background and the missing title leave only the inflated layout visible.
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here and not in onStart.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return v
    }

    override fun onStart() {
        super.onStart()
        // Placed in onStart because the dialog's window exists by then; the layout size stretches
        // the dialog to fill the screen.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ImagePagerAdapter(pictures)
        requireView().viewPager.adapter = adapter
        requireView().viewPager.addOnPageChangeListener(onPageChangeListener)

        requireView().arrowLeftImageView.setOnClickListener { arrowLeftImageViewClickListener() }
        requireView().arrowRightImageView.setOnClickListener { arrowRightImageViewClickListener() }
        requireView().closeImageView.setOnClickListener { closeImageViewClickListener() }

        // Assumes the pager opens on page 0. If startPosition is higher, the jump below fires
        // onPageSelected, which sets both arrows again.
        requireView().arrowLeftImageView.visibility = View.GONE

        // With one picture there is nowhere to move, so both arrows stay hidden.
        if (pictures.size < 2) {
            requireView().arrowRightImageView.visibility = View.GONE
        }

        // 0 is already the pager's default page, so it is skipped. For example, with 3 pictures
        // and a start of 2, this fires onPageSelected(2), which shows the left arrow and hides the
        // right one.
        if (startPosition > 0) {
            requireView().viewPager.currentItem = startPosition
        }
    }

    private val onPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            currentViewPagerPosition = position
            requireView().arrowLeftImageView.visibility = if (currentViewPagerPosition == 0) View.GONE else View.VISIBLE
            // Position 0 hides the left arrow, and the last index, count minus 1, hides the right.
            // With 3 pictures, position 1 shows both.
            requireView().arrowRightImageView.visibility = if (currentViewPagerPosition == adapter.count -1) View.GONE else View.VISIBLE
        }

    }

    private fun arrowRightImageViewClickListener() {
        // Stops the right arrow from moving past the last page.
        if (currentViewPagerPosition < adapter.count - 1) {
            requireView().viewPager.currentItem = requireView().viewPager.currentItem + 1
        }
    }

    private fun arrowLeftImageViewClickListener() {
        if (currentViewPagerPosition > 0) {
            requireView().viewPager.currentItem = requireView().viewPager.currentItem - 1
        }
    }

    private fun closeImageViewClickListener() {
        dismiss()
    }

    // Builds each page as a new ImageViewerItem when the pager asks for it. The page view is also
    // the key object, so isViewFromObject compares the two by identity.
    inner class ImagePagerAdapter(val pictures: ArrayList<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return pictures.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj as ImageViewerItem
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // context!! needs the fragment to be attached while the pager builds pages.
            val imageViewerItem = ImageViewerItem(context!!, pictures[position])
            container.addView(imageViewerItem, 0)
            return imageViewerItem
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as ImageViewerItem)
        }

    }



}
