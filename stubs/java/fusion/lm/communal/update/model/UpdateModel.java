// Stand-in for the app-update library (not served by any registry here): the model class a URL data source is parsed into.
package fusion.lm.communal.update.model;

/**
 * Marker model handed to UpdateConfig.setModelClass. This replacement takes the update info as a
 * DownloadInfo in AppUpdateUtils.checkUpdate, so the model carries no fields.
 */
public class UpdateModel {
    public UpdateModel() {
    }
}
