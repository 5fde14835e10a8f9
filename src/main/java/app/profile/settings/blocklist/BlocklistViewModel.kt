package app.profile.settings.blocklist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.pi.util.Result
import com.bytedance.android.pi.friendrelation.model.UserInfo
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Starts loading in init on viewModelScope, so the load runs once per ViewModel and is cancelled
 * when the ViewModel is cleared. loadBlocklistData writes mutableResult, and observers read the
 * read-only result.
 */
class BlocklistViewModel : ViewModel() {
    internal val mutableResult: MutableLiveData<Result<List<UserInfo>>> = MutableLiveData()
    val result: LiveData<Result<List<UserInfo>>> = mutableResult

    init {
        viewModelScope
            .launch { loadBlocklistData() }
    }
}
