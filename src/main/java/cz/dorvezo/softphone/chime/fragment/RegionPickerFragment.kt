package cz.dorvezo.softphone.chime.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.Conversions
import cz.dorvezo.widget.MappingSelectDialog
import cz.dorvezo.widget.StringMappingItem

/**
 * Fragment for picking the region. Returns region name and its value from the regions asset.
 */
class RegionPickerFragment(
    private val mediaRegion: String = "",
    private val callback: ((name: String, value: String) -> Unit)? = null,
) : DialogFragment() {

    private val dataList = mutableListOf<StringMappingItem<String>>()
    private var activePosition: Int = 0

    init {
        Json.Dict.parse(Conversions.toString(AndroidUtil.getAsset("chime_regions.json")))?.let { dict ->
            dict["regions"]?.asArray()?.forEachIndexed { i, region ->
                region.asDict()?.let { item ->
                    val value = item["value"]?.asString()!!
                    val name = item["name"]?.asString()!!
                    dataList.add(StringMappingItem(name, value))
                    if (value == mediaRegion) activePosition = i
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without the callback that takes the region: close, the user picks again
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MappingSelectDialog(
            requireContext(),
            dataList,
            dataList[activePosition],
            R.string.chime_meeting_host_regions
        ) { regionRecord ->
            callback?.invoke(regionRecord.name, regionRecord.value)
        }.getDialog()
    }

    fun getRegionName(): String = dataList[activePosition].name
    fun getRegionValue(): String = dataList[activePosition].value

    companion object {
        const val TAG = "RegionPickerFragment"
    }
}

/** The display name of the region, or the region itself when it is not one of the picker's. */
internal fun regionName(region: String) = runCatching { RegionPickerFragment(region) { _, _ -> }.getRegionName() }.getOrDefault(region)
