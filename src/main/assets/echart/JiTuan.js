// Shared by the group chart pages (FDFH_JiTuan, ZHCYDLBD_JiTuan, ZHCYDL_JiTuan): posts the targets
// the app hands over to getTargetsData and draws the answer as plain SVG bars, one bar per plant
// (targetKey) and one series per requested target. Always reports back through listener.loadFinish.
var COLORS = ['#2A82E4', '#F08C1E', '#2E9E4F', '#8E44AD', '#E5533D'];

function finish(msg) {
    if (window.listener) window.listener.loadFinish(msg || '');
}

// Posts targets=<json> to url; calls done(targetsResult) with the answer, or finishes with an error.
function fetchTargets(url, targets, done) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', url, true);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    xhr.onreadystatechange = function () {
        if (xhr.readyState !== 4) return;
        var data = null;
        try { data = JSON.parse(xhr.responseText); } catch (e) { }
        if (xhr.status !== 200 || !data || data.result !== 'success' || !data.targetsResult) {
            finish('获取数据失败');
            return;
        }
        try {
            done(data.targetsResult);
            finish('');
        } catch (e) {
            finish('图表绘制失败');
        }
    };
    xhr.send('targets=' + encodeURIComponent(targets));
}

// series: [{name, values: {key: number}}]; keys: category order; colorOf(key, seriesIndex) optional.
function drawBars(keys, series, unit, footer, colorOf) {
    var chart = document.getElementById('chart');
    document.getElementById('footer').textContent = footer || '';
    if (!keys.length) {
        chart.innerHTML = '<p class="empty">暂无数据</p>';
        return;
    }
    var max = 0;
    series.forEach(function (s) {
        keys.forEach(function (k) { if (s.values[k] > max) max = s.values[k]; });
    });
    max = max > 0 ? max * 1.15 : 1;
    var left = 44, top = 28, h = 220, slot = Math.max(56, 24 * series.length + 20);
    var width = left + slot * keys.length + 10, bar = (slot - 16) / series.length;
    var svg = '<svg xmlns="http://www.w3.org/2000/svg" width="' + width + '" height="' + (top + h + 40) + '">';
    svg += '<text x="4" y="14" class="unit">' + esc(unit || '') + '</text>';
    for (var g = 0; g <= 4; g++) {
        var gy = top + h - h * g / 4;
        svg += '<line x1="' + left + '" x2="' + width + '" y1="' + gy + '" y2="' + gy + '" stroke="#E5E5E5"/>';
        svg += '<text x="' + (left - 4) + '" y="' + (gy + 4) + '" text-anchor="end" class="axis">' + round(max * g / 4) + '</text>';
    }
    keys.forEach(function (k, i) {
        var x0 = left + slot * i + 8;
        series.forEach(function (s, j) {
            var v = s.values[k];
            if (v === undefined) return;
            var bh = Math.max(0, h * v / max), x = x0 + bar * j;
            var color = colorOf ? colorOf(k, j) : COLORS[j % COLORS.length];
            svg += '<rect x="' + x + '" y="' + (top + h - bh) + '" width="' + (bar - 2) + '" height="' + bh + '" fill="' + color + '"/>';
            svg += '<text x="' + (x + bar / 2) + '" y="' + (top + h - bh - 3) + '" text-anchor="middle" class="val">' + round(v) + '</text>';
        });
        svg += '<text x="' + (x0 + (slot - 16) / 2) + '" y="' + (top + h + 16) + '" text-anchor="middle" class="axis">' + esc(k) + '</text>';
    });
    chart.innerHTML = svg + '</svg>';
}

// Categories in answer order and one series per result, keyed by targetKey.
function toSeries(results) {
    var keys = [], series = [];
    results.forEach(function (r) {
        var s = {name: r.targetName || r.targetId, values: {}};
        (r.targetValues || []).forEach(function (v) {
            if (keys.indexOf(v.targetKey) < 0) keys.push(v.targetKey);
            s.values[v.targetKey] = parseFloat(v.targetVal) || 0;
        });
        series.push(s);
    });
    return {keys: keys, series: series};
}

function legend(items) {
    document.getElementById('legend').innerHTML = items.length < 2 ? '' : items.map(function (it) {
        return '<span><i style="background:' + it.color + '"></i>' + esc(it.name) + '</span>';
    }).join('');
}

function unitOf(results, given) {
    return results.length && results[0].targetUnit ? results[0].targetUnit : given;
}

function round(v) {
    return Math.round(v * 100) / 100;
}

function esc(s) {
    return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;');
}
