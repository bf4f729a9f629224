(function () {
    var softphone = window.softphone || {};
    var pending = [];
    softphone.callbackInitialized = function () {
        return true;
    };
    softphone.scanQrCode = function (callback) {
        if (typeof callback === 'function') {
            pending.push(callback);
        }
        window.softphoneJsInterface.openQrScanner();
    };
    softphone.onQrCode = function (code) {
        var callbacks = pending;
        pending = [];
        callbacks.forEach(function (callback) {
            callback(code);
        });
        document.dispatchEvent(new CustomEvent('softphoneQrCode', {detail: code}));
    };
    window.softphone = softphone;
})();
