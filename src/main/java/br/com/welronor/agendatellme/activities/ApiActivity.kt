/*
 * Base activity: onCreate sets the subclass's layout, then builds mApi and resourceStorage, and
 * calls changeTitle last, so a subclass may use both there.
 */
package br.com.welronor.agendatellme.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.welronor.agendatellme.R
import br.com.welronor.agendatellme.http.TellmeApi
import br.com.welronor.agendatellme.util.ResourceStorage

abstract class ApiActivity : AppCompatActivity() {

    protected lateinit var mApi: TellmeApi
    protected lateinit var resourceStorage: ResourceStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mApi = TellmeApi(this)
        resourceStorage = ResourceStorage(this)
        changeTitle()
    }

    protected abstract fun changeTitle()

    protected abstract fun getLayoutId(): Int

    /**
     * Same api_base_url resource that TellmeApi puts before each request path.
     */
    protected fun getBaseUrl(): String = getString(R.string.api_base_url)
}
