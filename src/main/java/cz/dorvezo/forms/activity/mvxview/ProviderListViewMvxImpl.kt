/*
 * Builds the provider list screen from an inflated layout and exposes it as the root view. Taps on
 * the two new-account buttons, swipes to refresh and taps on list rows each notify every
 * registered listener. The nested adapter keeps its own copy of the items and shows each row's
 * title and icon. The owner pushes state in through showProviders, which replaces the adapter's
 * data and toggles the empty-list text, and through showLoadingProviders, which drives the refresh
 * spinner.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.ProviderItemBinding
import cz.dorvezo.gui.databinding.ProviderListBinding
import cz.dorvezo.util.Units

class ProviderListViewMvxImpl(inflater: LayoutInflater) : BaseObservableViewMvx<ProviderListViewMvx.Listener>(), ProviderListViewMvx {
    /**
     * The layout is inflated without a parent, and its root is assigned to rootView in init.
     */
    private val viewBinding = ProviderListBinding.inflate(inflater, null, false)

    inner class ProviderListAdapter(private val context: Context, private val callback: (ProviderListViewMvx.ProviderItem) -> Unit) : RecyclerView.Adapter<ProviderListAdapter.ProviderItemHolder>() {
        private val items = mutableListOf<ProviderListViewMvx.ProviderItem>()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderItemHolder {
            val viewBinding = ProviderItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return ProviderItemHolder(viewBinding).apply {
                binding.root.setOnClickListener {
                    // The position is read when the tap happens, not when the holder is created,
                    // so a recycled holder reports the item it currently shows.
                    callback(items[adapterPosition])
                }
            }
        }

        override fun onBindViewHolder(holder: ProviderItemHolder, position: Int) {
            val item = items[position]
            holder.binding.title.text = item.title
            val glide = Glide.with(holder.itemView.context)
            // Cancels any load still pending for this recycled holder, so an older item's icon
            // cannot arrive after the new one.
            glide.clear(holder.binding.icon)
            // Shows the placeholder until the image arrives and decodes it at a 50 by 50 dp size.
            glide.load(item.iconUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .override(Units.dp(50f), Units.dp(50f))
                    .into(holder.binding.icon)
        }

        fun refreshData(data: Collection<ProviderListViewMvx.ProviderItem>) {
            items.clear()
            items.addAll(data)
            // The whole list is replaced, so every visible row is bound again, even rows whose
            // item did not change.
            notifyDataSetChanged()
        }

        inner class ProviderItemHolder(viewBinding: ProviderItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {
            val binding = viewBinding
        }
    }

    init {
        rootView = viewBinding.root

        viewBinding.newSipAccount.setOnClickListener {
            for (listener in listeners) {
                listener.onNewSipAccountClicked()
            }
        }

        viewBinding.newGSMAccount.setOnClickListener {
            for (listener in listeners) {
                listener.onNewGsmAccountClicked()
            }
        }

        // showProviders casts the adapter back to ProviderListAdapter, so the list must keep this
        // adapter type.
        viewBinding.providerList.adapter = ProviderListAdapter(rootView.context!!) {
            for (listener in listeners) {
                listener.onProviderSelected(it)
            }
        }

        viewBinding.providerListSwipeRefresh.setOnRefreshListener {
            for (listener in listeners) {
                listener.onProvidersRefreshRequested()
            }
        }
    }

    override fun showLoadingProviders(show: Boolean) {
        // SwipeRefreshLayout turns the spinner on by itself when the user swipes, so it stays
        // visible until this is called with false.
        viewBinding.providerListSwipeRefresh.isRefreshing = show
    }

    override fun showProviders(providers: Collection<ProviderListViewMvx.ProviderItem>) {
        val providerAdapter = viewBinding.providerList.adapter as ProviderListAdapter
        providerAdapter.refreshData(providers)
        // An empty collection clears the rows and shows the empty-list text in their place.
        viewBinding.providerListEmptyText.visibility = if (providers.isEmpty()) View.VISIBLE else View.GONE
    }
}
