package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import cz.dorvezo.app.Fragment
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.SipLogTemplateRowBinding
import cz.dorvezo.gui.databinding.SiplogBinding
import cz.dorvezo.gui.databinding.SiplogTemplateBinding
import cz.dorvezo.util.LogData
import cz.dorvezo.util.ViewUtil

internal class SipLogViewMvxImpl(
    inflater: LayoutInflater,
    owner: LifecycleOwner,
    fragmentManager: FragmentManager
) : BaseObservableViewMvx<SipLogViewMvx.Listener>(), SipLogViewMvx {
    private val viewBinding: SiplogBinding = SiplogBinding.inflate(inflater, null, false)
    private val progressDialog: AlertDialog

    class LogPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        private val items: MutableList<LogData> = mutableListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return items.find { it.hashCode().toLong() == itemId } != null
        }

        override fun createFragment(position: Int): LogFragment {
            return LogFragment(items[position])
        }

        fun refreshData(data: Collection<LogData>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    class LogFragment(
        private var logData: LogData = LogData("", "")
    ) : Fragment() {
        private lateinit var viewBinding: SiplogTemplateBinding

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            this.viewBinding = SiplogTemplateBinding.inflate(layoutInflater, null, false).apply {
                this.logList.adapter =
                    LogListAdapter(
                        context = root.context
                    )
                this.logList.itemAnimator = null
            }
            return viewBinding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val adapter = viewBinding.logList.adapter as LogListAdapter
            adapter.refreshData(logData.dataList)
        }
    }

    class LogListAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<LogListAdapter.LogItemHolder>() {

        private val items: MutableList<String> = mutableListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogItemHolder {
            return LogItemHolder(
                SipLogTemplateRowBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: LogItemHolder, position: Int) {
            val data = items[position]
            holder.binding.data.text = data
        }

        fun refreshData(data: Collection<String>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        inner class LogItemHolder(viewBinding: SipLogTemplateRowBinding) :
            RecyclerView.ViewHolder(viewBinding.root) {
            val binding: SipLogTemplateRowBinding = viewBinding
        }
    }

    init {
        setRootView(viewBinding.root)
        viewBinding.content.adapter = LogPagerAdapter(fragmentManager, owner.lifecycle)
        viewBinding.content.isUserInputEnabled = false

        val d = ViewUtil.createProgressDialog(
            context,
            getString(R.string.sip_log_loading_title),
            getString(R.string.sip_log_loading)
        )
        d.setCancelable(true)
        d.setOnCancelListener {
            listeners.forEach { it.onCancel() }
        }
        progressDialog = d.create()
    }

    override fun showLoadingProgress(show: Boolean) {
        if (show) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    override fun showLogs(logs: List<LogData>) {
        if (logs.isEmpty()) {
            return
        }
        (viewBinding.content.adapter as LogPagerAdapter).refreshData(logs)
        TabLayoutMediator(viewBinding.tabs, viewBinding.content) { tab, position ->
            tab.text = logs[position].title
        }.attach()
    }
}
