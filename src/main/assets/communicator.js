(function () {
    if (window.%1$s && window.%1$s.messageChannel) {
        return;
    }
    var channel = new MessageChannel();
    window.%2$s = {
        messageChannel: channel,
        postMessage: function (message) {
            var text = typeof message === 'string' ? message : JSON.stringify(message);
            window.AndroidInterface.onMessage(text);
        },
        onMessage: function (handler) {
            channel.port2.onmessage = function (event) {
                handler(event.data);
            };
        }
    };
})();
