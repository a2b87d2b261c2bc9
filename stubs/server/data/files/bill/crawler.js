/*
 * The bill crawler that the server names in its "crawler" entry (stand-in). The app runs it in
 * every page of the login web view. On a login page it does nothing and waits for the user; on
 * the page a login leads to (marked bill-inbox) it reads the site's bills (reports.json beside the
 * page) and passes each report {status, user, percentage, contents} to the app's bridge
 * window.billCrawler.onCrawlerData(json), one after the other.
 */
(function () {
    var bridge = window.billCrawler;
    if (!bridge || !document.getElementById('bill-inbox') || window.billCrawlerStarted) {
        return;
    }
    window.billCrawlerStarted = true;
    var xhr = new XMLHttpRequest();
    xhr.open('GET', 'reports.json');
    xhr.onload = function () {
        var reports = JSON.parse(xhr.responseText);
        var i = 0;
        (function next() {
            if (i < reports.length) {
                bridge.onCrawlerData(JSON.stringify(reports[i++]));
                setTimeout(next, 500);
            }
        })();
    };
    xhr.onerror = function () {
        bridge.onCrawlerData(JSON.stringify({status: 'suspend', user: '', percentage: 0, contents: ''}));
    };
    xhr.send();
})();
